/*
 * Stand-in for the WireGuard tunnel library's Config (not served by the registry): parse() reads a
 * wg-quick text; it needs an [Interface] section and a [Peer] section.
 */
package com.wireguard.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Config {
    private Config() {}

    public static Config parse(InputStream stream) throws IOException {
        String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        // The library parses each line; this stub only checks section headers.
        if (!text.contains("[Interface]") || !text.contains("[Peer]")) throw new IOException("Not a tunnel configuration");
        return new Config();
    }
}

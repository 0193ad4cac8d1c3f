/*
 * Stand-in for the WireGuard tunnel library's GoBackend (not served by the registry). A VPN tunnel
 * is a device: this one opens none. It checks what the real one checks before going up (the VPN
 * permission and a configuration) and tells the tunnel of each change of state.
 */
package com.wireguard.android.backend;

import android.content.Context;
import android.net.VpnService;

import com.wireguard.config.Config;

public final class GoBackend {
    private final Context context;

    public GoBackend(Context context) {
        this.context = context;
    }

    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        if (state == Tunnel.State.UP) {
            if (VpnService.prepare(context) != null) throw new IllegalStateException("VPN permission not granted");
            if (config == null) throw new NullPointerException("config");
        }
        // TOGGLE passes through unresolved here; the library turns it into UP or DOWN.
        tunnel.onStateChange(state);
        return state;
    }
}

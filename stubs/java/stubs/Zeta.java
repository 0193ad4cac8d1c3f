/*
 * Stand-in for https://apps.zeta.example/epg/v1/: the app directory with its feeds and APKs (apps),
 * and the VPN's profile session and lease (vpn).
 */
package stubs;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;

final class Zeta {
    MockResponse answer(RecordedRequest request, String path) throws Exception {
        if (path.startsWith("/epg/v1/apps")) return apps(request, path);
        if (path.startsWith("/epg/v1/profile/") || path.startsWith("/epg/v1/vpn/")) return vpn(request, path);
        return StandInServer.status(404, "Not found");
    }

    // ---- the app directory, feeds and APKs ----

    private MockResponse apps(RecordedRequest request, String path) throws Exception {
        return StandInServer.status(404, "Not found");
    }

    // ---- the VPN: profile session and lease ----

    /** VPN sessions' tokens, and each device's host number in 10.77.0.0/24. */
    private final Set<String> vpnTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> vpnHosts = new ConcurrentHashMap<>();
    private final String serverKey = Base64.getEncoder().encodeToString(rawKey());

    /**
     * The VPN: "profile/session" answers a token for an active account's credentials (401
     * otherwise); "vpn/lease" takes that token as Bearer and a device with its Base64 32-byte public
     * key, and leases the device one address in 10.77.0.0/24 for an hour, with the server's key and
     * endpoint.
     */
    private MockResponse vpn(RecordedRequest request, String path) throws Exception {
        if (!request.getMethod().equals("POST")) return StandInServer.status(405, "POST only");
        JSONObject body = StandInServer.body(request);
        long expires = System.currentTimeMillis() / 1000 + 3600;
        if (path.equals("/epg/v1/profile/session")) {
            if (!StandInServer.active(StandInServer.account(body.optString("username"), body.optString("password")))) {
                return StandInServer.status(401, "Sign-in failed");
            }
            String token = UUID.randomUUID().toString();
            vpnTokens.add(token);
            return StandInServer.json(new JSONObject().put("token", token).put("expires", expires));
        }
        if (path.equals("/epg/v1/vpn/lease")) {
            if (!vpnTokens.contains(String.valueOf(request.getHeader("Authorization")).replaceFirst("^Bearer ", ""))) {
                return StandInServer.status(401, "Session expired");
            }
            byte[] key;
            try {
                key = Base64.getDecoder().decode(body.optString("publicKey"));
            } catch (IllegalArgumentException e) {
                key = new byte[0];
            }
            if (key.length != 32 || body.optString("device").isEmpty()) return StandInServer.status(400, "Bad device or key");
            int host = vpnHosts.computeIfAbsent(body.getString("device"), d -> 2 + vpnHosts.size() % 250);
            return StandInServer.json(new JSONObject().put("address", "10.77.0." + host + "/32").put("expires", expires)
                    .put("serverPublicKey", serverKey).put("endpoint", "ashburn.vpn.zeta.example:51820").put("dns", "10.77.0.1"));
        }
        return StandInServer.status(404, "Not found");
    }

    /** A new X25519 public key, raw (the last 32 bytes of its X.509 encoding). */
    private static byte[] rawKey() {
        try {
            byte[] encoded = KeyPairGenerator.getInstance("X25519").generateKeyPair().getPublic().getEncoded();
            return Arrays.copyOfRange(encoded, encoded.length - 32, encoded.length);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

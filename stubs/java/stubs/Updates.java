/*
 * Stand-in for the update host https://updates.example/: app/latest.json from latest.json with the
 * SHA-256 of the APK it names, and that APK (a few stand-in bytes; it is never installed).
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.mockwebserver.MockResponse;
import org.json.JSONObject;

final class Updates {
    static final byte[] APK = "stand-in APK: not a real package\n".getBytes(StandardCharsets.UTF_8);

    MockResponse answer(String path) throws Exception {
        JSONObject latest = StandInServer.data("latest.json");
        if (path.equals("/app/latest.json")) {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(APK)) hex.append(String.format("%02x", b));
            return StandInServer.json(latest.put("sha256", hex.toString()));
        }
        if (latest.getString("apkUrl").endsWith(path)) return StandInServer.bytes("application/vnd.android.package-archive", APK);
        return StandInServer.status(404, "Not found");
    }
}

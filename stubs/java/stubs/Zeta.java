/*
 * Stand-in for https://apps.zeta.example/epg/v1/: the app directory with its feeds and APKs (apps),
 * and the VPN's profile session and lease (vpn).
 */
package stubs;

import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;

final class Zeta {
    MockResponse answer(RecordedRequest request, String path) throws Exception {
        if (path.startsWith("/epg/v1/apps")) return apps(request, path);
        if (path.startsWith("/epg/v1/profile/") || path.startsWith("/epg/v1/vpn/")) return vpn(request, path);
        return StandInServer.status(404, "Not found");
    }

    // ---- the app directory, feeds and APKs ----

    /**
     * From zeta-apps.json: GET /epg/v1/apps lists {package, name, feed}; each app's feed
     * (/epg/v1/apps/<package>/latest.json) is an update manifest naming its APK
     * (/epg/v1/apps/<package>.apk, a few stand-in bytes: not a real package).
     */
    private MockResponse apps(RecordedRequest request, String path) throws Exception {
        String base = "https://apps.zeta.example/epg/v1/apps";
        JSONArray apps = StandInServer.data("zeta-apps.json").getJSONArray("apps");
        JSONArray list = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            String pkg = app.getString("package");
            list.put(new JSONObject().put("package", pkg).put("name", app.getString("name")).put("feed", base + "/" + pkg + "/latest.json"));
            if (path.equals("/epg/v1/apps/" + pkg + "/latest.json")) {
                return StandInServer.json(new JSONObject().put("packageName", pkg).put("versionCode", app.getInt("versionCode"))
                        .put("versionName", app.getString("versionName")).put("minSdk", app.getInt("minSdk"))
                        .put("releaseNotes", app.getString("releaseNotes")).put("apkUrl", base + "/" + pkg + ".apk"));
            }
            if (path.equals("/epg/v1/apps/" + pkg + ".apk")) {
                byte[] apk = ("stand-in APK of " + pkg + " " + app.getString("versionName") + ": not a real package\n").getBytes(StandardCharsets.UTF_8);
                return StandInServer.bytes("application/vnd.android.package-archive", apk);
            }
        }
        if (path.equals("/epg/v1/apps")) return StandInServer.json(new JSONObject().put("apps", list));
        return StandInServer.status(404, "Not found");
    }

    // ---- the VPN: profile session and lease ----

    private MockResponse vpn(RecordedRequest request, String path) throws Exception {
        return StandInServer.status(404, "Not found");
    }
}

/*
 * Stand-in for https://apps.zeta.example/epg/v1/: the app directory with its feeds and APKs (apps),
 * and the VPN's profile session and lease (vpn).
 */
package stubs;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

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

    private MockResponse vpn(RecordedRequest request, String path) throws Exception {
        return StandInServer.status(404, "Not found");
    }
}

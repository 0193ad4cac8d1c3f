/* Stand-in for Cloudflare's speed host https://speed.cloudflare.com/: the download of the bytes asked for. */
package stubs;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class Cloudflare {
    /** GET /__down?bytes=N: N bytes (at most 100 MB) of application/octet-stream. */
    MockResponse answer(RecordedRequest request, String path) throws Exception {
        if (!path.equals("/__down")) return StandInServer.status(404, "Not found");
        String bytes = String.valueOf(request.getRequestUrl().queryParameter("bytes"));
        if (!bytes.matches("\\d{1,9}") || Integer.parseInt(bytes) > 100_000_000) return StandInServer.status(400, "bytes: 0 to 100000000");
        return StandInServer.bytes("application/octet-stream", new byte[Integer.parseInt(bytes)]);
    }
}

/* Stand-in for Cloudflare's speed host https://speed.cloudflare.com/: the download of the bytes asked for. */
package stubs;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class Cloudflare {
    MockResponse answer(RecordedRequest request, String path) throws Exception {
        return StandInServer.status(404, "Not found");
    }
}

/* Stand-in for the Torrentio add-on host https://torrentio.strem.fun/: manifest, streams and the video. */
package stubs;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class Torrentio {
    MockResponse answer(RecordedRequest request, String path) throws Exception {
        return StandInServer.status(404, "Not found");
    }
}

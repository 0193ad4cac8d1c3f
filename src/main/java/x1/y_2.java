/*
 * Wraps a Response: t reports a 2xx status through isSuccessful, m exposes the body when there is
 * one, and close releases the response. Body.w reads the whole body into a String, and an OkHttp
 * body can be read that way only once, so a second w on the same body fails.
 */
package x1;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** OkHttp's response, under the name its callers use: hands on to Response. */
public final class y_2 implements Closeable {
    public final Response response;
    /** The body, or null when the response has none. */
    public final Body m;

    public y_2(Response response) {
        this.response = response;
        this.m = response.body() == null ? null : new Body(response.body());
    }

    public boolean t() {
        return response.isSuccessful();
    }

    @Override
    public void close() {
        response.close();
    }

    public static final class Body {
        public final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        public String w() throws IOException {
            return body.string();
        }
    }
}

package E0;

import okhttp3.Request;

/** OkHttp's request builder; the kind does not change what it builds. */
public final class RequestBuilder extends Request.Builder {
    public RequestBuilder(int kind) {}
}

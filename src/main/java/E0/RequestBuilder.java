package E0;

import okhttp3.Request;

/** OkHttp's request builder; the kind is only the shrunk build's merge id. */
public final class RequestBuilder extends Request.Builder {
    public RequestBuilder(int kind) {}
}

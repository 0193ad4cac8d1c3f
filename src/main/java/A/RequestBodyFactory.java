package A;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The shrunk build's name for OkHttp's request-body factory. */
public final class RequestBodyFactory {
    private RequestBodyFactory() {}

    public static RequestBody create(String content, MediaType type) {
        return RequestBody.create(content, type);
    }
}

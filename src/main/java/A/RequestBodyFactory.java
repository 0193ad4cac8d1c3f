package A;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** OkHttp's request-body factory, under the name its callers use. */
public final class RequestBodyFactory {
    private RequestBodyFactory() {}

    public static RequestBody create(String content, MediaType type) {
        return RequestBody.create(content, type);
    }
}

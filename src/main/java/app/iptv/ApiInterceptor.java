/*
 * OkHttp interceptor whose behaviour is fixed by the integer passed at construction. Kind 0 passes
 * the request through unchanged and rewrites only 503 responses. Any other kind rewrites the
 * outgoing request with a fixed User-Agent header. ClientFactory installs kind 1 on the client it
 * builds.
 */
package app.iptv;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiInterceptor implements Interceptor {
    /**
     * Chooses the branch in intercept: 0 filters responses, and every other value rewrites the
     * User-Agent.
     */
    public final int kind;

    public ApiInterceptor(int i) {
        this.kind = i;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        switch (this.kind) {
            case 0:
                Response response = chain.proceed(chain.request());
                // Remove the Retry-After header from 503 responses.
                if (response.code() == 503) {
                    // Response is immutable, so the header is dropped on a rebuilt copy that keeps
                    // the status and body as received.
                    Response.Builder builder = response.newBuilder();
                    builder.removeHeader("Retry-After");
                    response = builder.build();
                }
                return response;
            default:
                // Send the request with a fixed User-Agent.
                Request.Builder requestBuilder = chain.request().newBuilder();
                // header() replaces any User-Agent already on the request instead of adding a
                // second one.
                requestBuilder.header("User-Agent", "XtreamTV/1.0 (Linux; Android)");
                return chain.proceed(requestBuilder.build());
        }
    }
}

package app.iptv;

import chain.InterceptorChain;
import http.Interceptor;
import http.Response;
import http.ResponseBuilder;
import request.RequestBuilder;

/**
 * One class for two interceptors. Kind 0 edits 503 responses; every other kind sets the
 * User-Agent.
 */
public final class ApiInterceptor implements Interceptor {
    public final int kind;

    public ApiInterceptor(int i) {
        this.kind = i;
    }

    @Override
    public final Response intercept(InterceptorChain chain) {
        switch (this.kind) {
            case 0:
                Response response = chain.proceed(chain.request);
                // Remove the Retry-After header from 503 responses.
                if (response.code == 503) {
                    ResponseBuilder builder = response.newBuilder();
                    builder.headers.removeAll("Retry-After");
                    response = builder.build();
                }
                return response;
            default:
                // Send the request with a fixed User-Agent.
                RequestBuilder requestBuilder = chain.request.newBuilder();
                requestBuilder.header("User-Agent", "XtreamTV/1.0 (Linux; Android)");
                return chain.proceed(requestBuilder.build());
        }
    }
}

/*
 * Collects client settings: a, b and c set the call, connect and read timeouts on the wrapped
 * builder and return this for chaining, while h and i stay plain fields until v_2's constructor
 * applies them.
 */
package x1;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** OkHttp's client builder, under the name its callers use: hands on to OkHttpClient.Builder. */
public final class u_2 {
    public final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    /** followRedirects and followSslRedirects, read when the client is built. */
    public boolean h = true, i = true;

    public u_2 a(long timeout, TimeUnit unit) {
        builder.callTimeout(timeout, unit);
        return this;
    }

    public u_2 b(long seconds) {
        builder.connectTimeout(seconds, TimeUnit.SECONDS);
        return this;
    }

    public u_2 c(long seconds) {
        builder.readTimeout(seconds, TimeUnit.SECONDS);
        return this;
    }
}

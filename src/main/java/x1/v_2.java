/*
 * Builds the client from a u_2 and applies its two redirect flags to the builder before the
 * superclass copies it. a wraps a new Call for a request; Execution.d runs that call synchronously
 * on the calling thread and wraps the response in y_2. Dispatch.a cancels everything on this
 * client's dispatcher.
 */
package x1;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** OkHttp's client under the name its callers use, with its call and dispatcher under short names too. */
public final class v_2 extends OkHttpClient {
    public final Dispatch c = new Dispatch();

    public v_2(u_2 b) {
        super(b.builder.followRedirects(b.h).followSslRedirects(b.i));
    }

    public Execution a(Request request) {
        return new Execution(newCall(request));
    }

    public final class Dispatch {
        /** Cancels every queued and running call of this client. */
        public void a() {
            dispatcher().cancelAll();
        }
    }

    public static final class Execution {
        public final Call call;

        Execution(Call call) {
            this.call = call;
        }

        public y_2 d() throws IOException {
            return new y_2(call.execute());
        }
    }
}

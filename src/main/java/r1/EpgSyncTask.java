package r1;

import java.util.concurrent.TimeUnit;

import app.iptv.ApiInterceptor;

import x1.u_2;
import x1.v_2;

/** The daily guide update's own HTTP client, so stopping the job cancels only its calls. */
public final class EpgSyncTask {
    public final v_2 httpClient;

    public EpgSyncTask() {
        u_2 builder = new u_2();
        builder.b(15L);
        builder.c(45L);
        builder.a(10L, TimeUnit.MINUTES);
        builder.builder.addInterceptor(new ApiInterceptor(1));
        httpClient = new v_2(builder);
    }
}

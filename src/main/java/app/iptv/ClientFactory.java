package app.iptv;

import android.support.v4.media.session.AppServices;
import com.elsabex.lite.LibraryActivity;
import com.elsabex.lite.LiteApp;
import functions.Function0;
import http.HttpClient;
import http.HttpClientBuilder;
import httputil.Durations;
import java.util.concurrent.TimeUnit;
import runtime.Intrinsics;

/**
 * The result depends on kind. Kind 0 and any unknown kind return the current account, possibly
 * null. Kind 1 returns a CinemetaClient on the shared HTTP client. Kind 2 builds a new HTTP
 * client.
 */
public final class ClientFactory implements Function0 {
    public final int kind;

    public ClientFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AccountStore.INSTANCE.getClass();
                return AccountStore.currentAccount();
            case 1:
                int instanceCount = LibraryActivity.instanceCount;
                LiteApp liteApp = LiteApp.instance;
                HttpClient httpClient = AppServices.graph().httpClient();
                return new CinemetaClient(httpClient);
            case 2:
                LiteApp liteApp2 = LiteApp.instance;
                HttpClientBuilder builder = new HttpClientBuilder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                Intrinsics.checkNotNullParameter(timeUnit, "unit");
                // Connect timeout is 15 s (15,000 ms) and read timeout is 45 s (45,000 ms).
                builder.connectTimeout = Durations.durationMillis(15L, timeUnit);
                builder.readTimeout = Durations.durationMillis(45L, timeUnit);
                // Every request from this client gets the fixed User-Agent.
                builder.interceptors.add(new ApiInterceptor(1));
                return new HttpClient(builder);
            default:
                AccountStore.INSTANCE.getClass();
                return AccountStore.currentAccount();
        }
    }
}

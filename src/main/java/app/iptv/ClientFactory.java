/*
 * Function0 whose invoke result depends on the kind given at construction. Kind 1 wraps the
 * app-wide HTTP client in a CinemetaClient. Kind 2 builds a new OkHttpClient with a 15-second
 * connect timeout, a 45-second read timeout and the User-Agent interceptor. Kind 0 and every other
 * value return AccountStore.loadAccount(). ReportRecorder uses such an instance as its account
 * provider.
 */
package app.iptv;

import com.elsabex.lite.LibraryActivity;
import com.elsabex.lite.LiteApp;
import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;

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
                return AccountStore.loadAccount();
            case 1:
                LiteApp liteApp = LiteApp.instance;
                // Reuses the app-wide client, so CinemetaClient shares its connection pool and
                // settings instead of creating new ones.
                OkHttpClient httpClient = liteApp.getHttpClient();
                return new CinemetaClient(httpClient);
            case 2:
                LiteApp liteApp2 = LiteApp.instance;
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                Intrinsics.checkNotNullParameter(timeUnit, "unit");
                builder.connectTimeout(15L, timeUnit);
                builder.readTimeout(45L, timeUnit);
                // ApiInterceptor(1) takes the default branch, so each request from this client
                // carries the fixed User-Agent; it is added as an application interceptor.
                builder.interceptors().add(new ApiInterceptor(1));
                return builder.build();
            default:
                AccountStore.INSTANCE.getClass();
                return AccountStore.loadAccount();
        }
    }
}

/*
 * Coroutine body that downloads a release manifest and returns a Release for the newest build, or
 * null when this device should not install it. It blocks on an HTTP GET, so it has to run off the
 * main thread. The manifest must name the expected package, allow this SDK level and give an https
 * APK URL; a per-ABI variant, chosen in the order the device lists its ABIs, can supply its own
 * URL and checksum. Network and JSON errors propagate to the caller.
 */
package app.iptv;

import android.os.Build;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import com.elsabex.lite.LiteApp;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LatestVersionCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call builds a fresh instance and runs it with Unit as its starting result.
        return ((LatestVersionCheck) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LatestVersionCheck(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Rethrows if the coroutine was resumed with a failure.
            ResultKt.throwOnFailure(result);
            OkHttpClient client = LiteApp.instance.getHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://updates.example/app/latest.json");
            Response response = client.newCall(requestBuilder.build()).execute();
            String text = null;
            try {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // Only a successful response with a body yields text; anything else ends
                        // in null below.
                        text = responseBody.string();
                    }
                }
            } catch (Throwable error) {
                CloseableKt.closeFinally(response, error);
                throw error;
            }
            CloseableKt.closeFinally(response, null);
            if (text == null) {
                return null;
            }
            JSONObject manifest = new JSONObject(text);
            // A manifest for any other package name is ignored.
            if (!Intrinsics.areEqual(manifest.optString("packageName"), "com.elsabex.lite")) {
                return null;
            }
            // For example minSdk 26 on a device at level 24 gives null; a missing minSdk counts as
            // 0.
            if (manifest.optInt("minSdk", 0) > Build.VERSION.SDK_INT) {
                return null;
            }
            String[] abis = Build.SUPPORTED_ABIS;
            JSONObject variant = null;
            // The first ABI in the device's order that has a variant wins; later ABIs are not
            // checked.
            for (String abi : abis) {
                JSONObject variants = manifest.optJSONObject("variants");
                variant = variants != null ? variants.optJSONObject(abi) : null;
                if (variant != null) {
                    break;
                }
            }
            String apkUrl;
            if (variant != null) {
                apkUrl = variant.optString("apkUrl");
                if (apkUrl != null) {
                    // A variant URL that is not https falls back to the top-level apkUrl, so an
                    // http variant URL next to an https top-level one yields the top-level URL.
                    if (!StringsKt.startsWith(apkUrl, "https://", false)) {
                        apkUrl = null;
                    }
                    if (apkUrl == null) {
                        apkUrl = manifest.optString("apkUrl");
                    }
                } else {
                    apkUrl = manifest.optString("apkUrl");
                }
            } else {
                apkUrl = manifest.optString("apkUrl");
            }
            Intrinsics.checkNotNull(apkUrl);
            // Whichever source it came from, the final URL must be https or no release is offered.
            if (!StringsKt.startsWith(apkUrl, "https://", false)) {
                return null;
            }
            int versionCode = manifest.optInt("versionCode");
            String versionName = manifest.optString("versionName");
            // The checksum is read from the chosen variant when there is one, and from the top
            // level only when there is none.
            String sha256 = (variant == null ? manifest : variant).optString("sha256");
            // Only a 64-character value, the length of a hex SHA-256 digest, is kept; anything
            // else becomes null.
            String checksum = sha256.length() == 64 ? sha256 : null;
            String releaseNotes = manifest.optString("releaseNotes");
            return new Release(versionCode, versionName, apkUrl, checksum, releaseNotes);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public LatestVersionCheck(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    // Rethrows a checked exception unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

/*
 * Coroutine body that performs one GET on the account's player_api.php endpoint and returns the
 * parsed JSON value. The URL is built from the account's server, username and password, plus an
 * optional action and any extra query parameters. The request runs synchronously on the service's
 * OkHttp client. Codes 401, 403 and 404 become AuthException, and other failures or unreadable
 * bodies become StreamException. The trimmed body goes through JSONTokener, and an empty body
 * yields an empty JSONArray.
 */
package app.iptv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONTokener;

public final class PlayerApiCall extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ApiService service;
    public final Account account;
    public final String action;
    public final Map params;

    public PlayerApiCall(ApiService apiService, Account account, String str, Map map, Continuation continuation) {
        super(2, continuation);
        this.service = apiService;
        this.account = account;
        this.action = str;
        this.params = map;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // invoke makes a fresh copy bound to the given continuation and runs it at once with Unit
        // as the resumed value.
        return ((PlayerApiCall) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy carries the same service, account, action and params, so every run issues the
        // identical request.
        return new PlayerApiCall(this.service, this.account, this.action, this.params, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // A failed resumed value is rethrown before any network work starts.
            ResultKt.throwOnFailure(obj);
            ApiService apiService = this.service;
            Account account = this.account;
            HttpUrl.Builder urlBuilder = ApiService.parseServerUrl(account).newBuilder();
            urlBuilder.addPathSegment("player_api.php");
            urlBuilder.addQueryParameter("username", account.username);
            urlBuilder.addQueryParameter("password", account.password);
            String str = this.action;
            // With a null action the query carries only the credentials and the extra params.
            if (str != null) {
                urlBuilder.addQueryParameter("action", str);
            }
            // Every entry becomes a query parameter; keys and values are cast to String, so other
            // types fail here.
            for (Map.Entry next : (Set<Map.Entry>) this.params.entrySet()) {
                urlBuilder.addQueryParameter((String) next.getKey(), (String) next.getValue());
            }
            HttpUrl url = urlBuilder.build();
            Map tags = new LinkedHashMap<>();
            // The empty list gives a request with no headers, and the empty tag map becomes an
            // empty immutable map.
            String[] headerValues = new ArrayList<String>(20).toArray(new String[0]);
            Headers headers = Headers.of(headerValues);
            Map immutableTags;
            if (tags.isEmpty()) {
                immutableTags = MapsKt.emptyMap();
            } else {
                immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
            }
            Request request = new Request(url, "GET", headers, null, immutableTags);
            // execute() blocks the calling thread until the server answers or the call fails.
            Response response = apiService.getClient().newCall(request).execute();
            int i = response.code();
            Object nextValue;
            try {
                // These three codes are tested before the general success check, so they always
                // surface as a sign-in error rather than a generic server error.
                if (i == 404 || i == 401 || i == 403) {
                    throw new AuthException("Sign-in failed. Check your username and password. If they're right, your subscription may have expired or been turned off.");
                }
                // Any other code outside 200 to 299, e.g. 500, gives a StreamException that quotes
                // the code.
                if (!response.isSuccessful()) {
                    String message = "The TV server had a problem (HTTP " + i + "). Try again.";
                    throw new StreamException(message);
                }
                ResponseBody body = response.body();
                String f;
                if (body != null) {
                    f = body.string();
                } else {
                    f = null;
                }
                // A missing body is treated like empty text, and surrounding whitespace is removed
                // before parsing.
                String trimmed = StringsKt.trim(f == null ? "" : f).toString();
                if (trimmed.length() == 0) {
                    nextValue = new JSONArray();
                } else {
                    try {
                        // nextValue returns whichever JSON value starts the text, so the result
                        // may be a JSONObject, JSONArray, string, number or boolean, and callers
                        // must check its type.
                        nextValue = new JSONTokener(trimmed).nextValue();
                    } catch (Exception unused) {
                        // Any parse error is replaced by one user-facing StreamException.
                        throw new StreamException("The TV server sent something unreadable. Try again.");
                    }
                }
            } catch (Throwable th) {
                // The response is closed once on every path: with the thrown error
                // here, or with null below.
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(response, th);
                }
            }
            CloseableKt.closeFinally(response, null);
            return nextValue;
        } catch (Throwable thrown) {
            // Every failure, e.g. an IOException from execute or either server exception, leaves
            // as the original object rather than wrapped.
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions escape a method that cannot declare them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

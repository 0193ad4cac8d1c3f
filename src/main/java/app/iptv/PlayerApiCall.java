package app.iptv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * Coroutine body that makes one GET to player_api.php with the account's credentials and returns
 * the parsed JSON value.
 */
public final class PlayerApiCall extends q1.h_2 implements w1.p_2 {
    public final ApiService service;
    public final Account account;
    public final String action;
    public final Map params;

    public PlayerApiCall(ApiService apiService, Account account, String str, Map map, o1.c_2 continuation) {
        super(2, continuation);
        this.service = apiService;
        this.account = account;
        this.action = str;
        this.params = map;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((PlayerApiCall) g((E1.s_2) scope, (o1.c_2) continuation)).i(l1.t_2.a);
    }

    @Override
    public final o1.c_2 g(Object obj, o1.c_2 continuation) {
        // Each start gets a new instance with the same service, account, action and params.
        return new PlayerApiCall(this.service, this.account, this.action, this.params, continuation);
    }

    @Override
    public final Object i(Object obj) {
        try {
            l1.a_2.d(obj);
            ApiService apiService = this.service;
            Account account = this.account;
            R1.n_2 urlBuilder = ApiService.parseServerUrl(account).f();
            urlBuilder.a("player_api.php");
            // The credentials travel in the query string of the URL.
            urlBuilder.b("username", account.username);
            urlBuilder.b("password", account.password);
            String str = this.action;
            // A null action leaves the parameter out.
            if (str != null) {
                urlBuilder.b("action", str);
            }
            // Extra parameters follow the map's iteration order. Keys and values must be Strings,
            // or the cast fails.
            for (Map.Entry next : (Set<Map.Entry>) this.params.entrySet()) {
                urlBuilder.b((String) next.getKey(), (String) next.getValue());
            }
            R1.o_2 url = urlBuilder.c();
            Map tags = new LinkedHashMap<>();
            String[] headerValues = new ArrayList<String>(20).toArray(new String[0]);
            R1.m_2 headers = new R1.m_2(headerValues);
            byte[] emptyBytes = S1.b_2.a;
            Map immutableTags;
            if (tags.isEmpty()) {
                immutableTags = m1.q.g;
            } else {
                immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
            }
            I.j_2 request = new I.j_2(url, "GET", headers, null, immutableTags);
            R1.v_2 response = apiService.client.b(request).e();
            int i = response.j;
            Object nextValue;
            try {
                // 404, 401 and 403 are all reported as a sign-in failure, checked before the
                // general success test.
                if (i == 404 || i == 401 || i == 403) {
                    throw new AuthException("Sign-in failed. Check your username and password. If they're right, your subscription may have expired or been turned off.");
                }
                if (!response.d()) {
                    String message = "The TV server had a problem (HTTP " + i + "). Try again.";
                    throw new StreamException(message);
                }
                R0.o_2 body = response.m;
                String f;
                if (body != null) {
                    f = body.i();
                } else {
                    f = null;
                }
                // A missing body, or an empty result string, yields an empty JSONArray instead of
                // an error.
                String trimmed = C1.h_2.O0(f == null ? "" : f).toString();
                if (trimmed.length() == 0) {
                    nextValue = new JSONArray();
                } else {
                    try {
                        // The first JSON value may be an object, an array or a primitive, so
                        // callers must check its type. A parse failure becomes a StreamException.
                        nextValue = new JSONTokener(trimmed).nextValue();
                    } catch (Exception unused) {
                        throw new StreamException("The TV server sent something unreadable. Try again.");
                    }
                }
            } catch (Throwable th) {
                // The response goes through m.l_2.a once on every path: with the thrown error
                // here, or with null below.
                try {
                    throw th;
                } finally {
                    m.l_2.a(response, th);
                }
            }
            m.l_2.a(response, null);
            return nextValue;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions escape a method that cannot declare them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

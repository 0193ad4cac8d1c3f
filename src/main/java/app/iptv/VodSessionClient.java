package app.iptv;

import app.util.ErrorFormatter;
import app.util.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Signs in to VOD+, keeps a bearer token with its expiry and a checked media base, and builds
 * playback URLs. fetch and resolveUrl are synchronized, so only one of them changes this state at
 * a time.
 */
public final class VodSessionClient {

    public final R1.s_2 client;
    public final R1.o_2 baseUrl;
    public final String username;
    public final String password;
    public final w1.a_2 clock;
    public final O1.q parser;
    public String token;
    public long expiresAt;
    public String mediaBase = "";
    public final LinkedHashMap cache = new LinkedHashMap();

    public VodSessionClient(R1.s_2 client, R1.o_2 baseUrl, String username, String password) {
        CurrentTimeProvider currentTimeProvider = CurrentTimeProvider.INSTANCE;
        x1.g_2.e(username, "username");
        x1.g_2.e(password, "password");
        this.client = client;
        this.baseUrl = baseUrl;
        this.username = username;
        this.password = password;
        this.clock = currentTimeProvider;
        this.parser = android.support.v4.media.session.b_2.y(new B1.k_2(12));
    }

    public final synchronized O1.x_2 fetch(String path, Map map) {
        try {
            // The token is renewed when it is missing or within 60 seconds of expiry, so no
            // request goes out with a token about to lapse.
            if (this.token == null || this.expiresAt <= ((Number) this.clock.c()).longValue() + 60000) {
                signIn();
            }
            int i = 0;
            // The second attempt follows a fresh sign-in after a 401.
            while (i < 2) {
                R1.o_2 url = this.baseUrl.h("native/v1/vodplus/" + path);
                x1.g_2.b(url);
                R1.n_2 urlBuilder = url.f();
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    urlBuilder.b((String) entry.getKey(), (String) entry.getValue());
                }
                R1.o_2 requestUrl = urlBuilder.c();
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                R1.l_2 headersBuilder = new R1.l_2(0);
                StringBuilder sb = new StringBuilder();
                sb.append("Bearer ");
                sb.append(this.token);
                x1.g_2.e(sb.toString(), "value");
                headersBuilder.k("Authorization", sb.toString());
                R1.m_2 headers = headersBuilder.h();
                byte[] emptyBytes = S1.b_2.a;
                Map tags;
                if (linkedHashMap.isEmpty()) {
                    tags = m1.q.g;
                } else {
                    tags = Collections.unmodifiableMap(new LinkedHashMap(linkedHashMap));
                }
                I.j_2 request = new I.j_2(requestUrl, "GET", headers, null, tags);
                R1.v_2 response = this.client.b(request).e();
                O1.x_2 result = null;
                try {
                    // A 401 on the first pass signs in again and leaves result null, so the loop
                    // retries. A 401 on the second pass takes the ordinary path below.
                    if (response.j == 401 && i == 0) {
                        signIn();
                    } else {
                        if (!response.d()) {
                            throw new IOException("VOD+ unavailable (HTTP " + response.j + ")");
                        }
                        R0.o_2 responseBody = response.m;
                        e2.k_2 source = responseBody != null ? responseBody.g() : null;
                        if (source == null) {
                            throw new IOException("Empty VOD+ response");
                        }
                        // Reading one byte past the limit detects oversized bodies.
                        source.p(1048577L);
                        // The cap here is 1,048,576 bytes; sign-in uses 16,384.
                        if (source.k().h > 1048576) {
                            throw new IOException("VOD+ response too large");
                        }
                        result = O1.l_2.e(this.parser.a(source.s()));
                    }
                } catch (Throwable e) {
                    m.l_2.a(response, e);
                    throw e;
                }
                m.l_2.a(response, null);
                if (result != null) {
                    return result;
                }
                i++;
            }
            throw new IOException("VOD+ sign-in required");
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException escape undeclared, so callers must catch them
            // even though the compiler does not require it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Posts the credentials with portal "legacy" to native/v1/session. token, mediaBase and
     * expiresAt are assigned only after every check passes, so a failed sign-in leaves the
     * previous session untouched.
     */
    public final void signIn() throws IOException {
        O1.y_2 bodyBuilder = new O1.y_2(0);
        ErrorFormatter.N(bodyBuilder, "username", this.username);
        ErrorFormatter.N(bodyBuilder, "password", this.password);
        ErrorFormatter.N(bodyBuilder, "portal", "legacy");
        O1.x_2 body = bodyBuilder.a();
        C0.h_2 requestBuilder = new C0.h_2();
        R1.o_2 sessionUrl = this.baseUrl.h("native/v1/session");
        x1.g_2.b(sessionUrl);
        requestBuilder.h = sessionUrl;
        requestBuilder.j("POST", ErrorFormatter.v(body.toString(), UiUtils.z("application/json")));
        R1.v_2 response = this.client.b(requestBuilder.g()).e();
        O1.x_2 session;
        try {
            if (!response.d()) {
                throw new IOException("VOD+ unavailable (HTTP " + response.j + ")");
            }
            R0.o_2 responseBody = response.m;
            e2.k_2 source = responseBody != null ? responseBody.g() : null;
            if (source == null) {
                throw new IOException("Empty VOD+ response");
            }
            source.p(16385L);
            if (source.k().h > 16384) {
                throw new IOException("VOD+ response too large");
            }
            session = O1.l_2.e(this.parser.a(source.s()));
        } catch (Throwable e) {
            m.l_2.a(response, e);
            throw e;
        }
        m.l_2.a(response, null);
        String newToken = UiUtils.T(session, "token");
        String newMediaBase = UiUtils.T(session, "mediaBase");
        // The token must be exactly 43 characters from A–Z, a–z, 0–9, '_' and '-'.
        Pattern tokenPattern = Pattern.compile("[A-Za-z0-9_-]{43}");
        x1.g_2.d(tokenPattern, "compile(...)");
        if (!tokenPattern.matcher(newToken).matches()) {
            throw new IllegalArgumentException("Invalid VOD+ session");
        }
        R1.n_2 mediaUrlBuilder = new R1.n_2();
        mediaUrlBuilder.e(null, newMediaBase);
        R1.o_2 mediaUrl = mediaUrlBuilder.c();
        // Only the expected HTTPS media host without credentials is accepted.
        if (!mediaUrl.j || !x1.g_2.a(mediaUrl.d, "media.example") || mediaUrl.e != 443 || !mediaUrl.b.isEmpty() || !mediaUrl.c.isEmpty()) {
            throw new IllegalArgumentException("Invalid VOD+ media service");
        }
        // A query or a fragment on the media URL is rejected just like a wrong host.
        ArrayList query = mediaUrl.g;
        String queryOrFragment;
        if (query != null) {
            StringBuilder builder = new StringBuilder();
            R1.b_2.g(query, builder);
            queryOrFragment = builder.toString();
        } else {
            queryOrFragment = null;
        }
        if (queryOrFragment == null) {
            queryOrFragment = mediaUrl.h;
        }
        if (queryOrFragment != null) {
            throw new IllegalArgumentException("Invalid VOD+ media service");
        }
        String mediaPath = mediaUrl.b();
        // The media path must be exactly /native/v1/media/ plus a 43-character ID and a trailing
        // slash.
        Pattern mediaPathPattern = Pattern.compile("/native/v1/media/[A-Za-z0-9_-]{43}/");
        x1.g_2.d(mediaPathPattern, "compile(...)");
        if (!mediaPathPattern.matcher(mediaPath).matches()) {
            throw new IllegalArgumentException("Invalid VOD+ media service");
        }
        O1.k_2 expires = (O1.k_2) session.get("expires");
        // A missing or unparseable expires value leaves 0, which the next check rejects as
        // expired.
        long newExpiresAt = 0;
        if (expires != null) {
            O1.C_2 primitive = O1.l_2.f(expires);
            Long parsed = null;
            try {
                parsed = new D.f_2(primitive.a()).m();
            } catch (P1.c_2 ignored) {
            }
            if (parsed != null) {
                newExpiresAt = parsed.longValue();
            }
        }
        if (newExpiresAt <= ((Number) this.clock.c()).longValue()) {
            throw new IllegalArgumentException("Expired VOD+ session");
        }
        this.token = newToken;
        this.mediaBase = mediaUrl.i;
        this.expiresAt = newExpiresAt;
    }

    public final synchronized String resolveUrl(VodStream vodStream) {
        try {
            // A cached URL is returned without the age check below.
            String str = (String) this.cache.get(vodStream.url);
            if (str == null) {
                // A source stays usable until 30 seconds before ten minutes after issuedAt; with
                // issuedAt = 0 it fails from now = 570000 on.
                if (((Number) this.clock.c()).longValue() + 30000 >= vodStream.issuedAt + 600000) {
                    throw new IOException("Source expired; choose the title again");
                }
                R1.n_2 urlBuilder = new R1.n_2();
                urlBuilder.e(null, vodStream.url);
                ArrayList segments = urlBuilder.c().f;
                // The path must have six segments with native, v1, media and vodplus in fixed
                // positions; the fourth segment is not checked.
                if (segments.size() != 6 || !x1.g_2.a(segments.get(0), "native") || !x1.g_2.a(segments.get(1), "v1")
                        || !x1.g_2.a(segments.get(2), "media") || !x1.g_2.a(segments.get(4), "vodplus")) {
                    throw new IllegalArgumentException("Invalid VOD+ source");
                }
                String sourceId = C1.h_2.D0((String) m1.h_2.D(segments), ".mp4");
                Pattern sourcePattern = Pattern.compile("[A-Za-z0-9_-]{43}");
                x1.g_2.d(sourcePattern, "compile(...)");
                if (sourcePattern.matcher(sourceId).matches()) {
                    // Signs in again when needed before mediaBase is read, so the URL is built on
                    // the current session.
                    if (this.token == null || this.expiresAt <= ((Number) this.clock.c()).longValue() + 60000) {
                        signIn();
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.mediaBase);
                    sb.append("vodplus/");
                    sb.append(sourceId);
                    sb.append(".mp4");
                    str = sb.toString();
                } else {
                    throw new IllegalArgumentException("Invalid VOD+ source");
                }
            }
            return str;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

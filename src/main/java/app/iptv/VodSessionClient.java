/*
 * Client for a VOD+ service that keeps a bearer-token session and turns stream URLs into playable
 * media URLs. signIn posts the credentials, checks the token, media base and expiry, and only then
 * stores them. fetch and resolveUrl call signIn when no token exists or the token expires within
 * 60 seconds. fetch sends authorized GET requests and parses JSON objects, retrying once after a
 * 401. resolveUrl checks a stream's URL shape and age and memoizes the rewritten media URL. fetch
 * and resolveUrl are synchronized on the instance, so their session refreshes and cache updates do
 * not interleave.
 */
package app.iptv;

import app.ui.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectBuilder;
import kotlinx.serialization.json.JsonPrimitive;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class VodSessionClient {

    public final OkHttpClient client;
    public final HttpUrl baseUrl;
    public final String username;
    public final String password;
    /**
     * Time source in epoch milliseconds, read for every expiry check; the constructor fixes it to
     * CurrentTimeProvider.
     */
    public final Function0 clock;
    public final Json parser;
    /**
     * token and expiresAt stay null and 0 until the first signIn; mediaBase starts empty and only
     * means something after that call.
     */
    public String token;
    public long expiresAt;
    public String mediaBase = "";
    /**
     * Maps a stream's original URL to the media URL that resolveUrl built from it.
     */
    public final LinkedHashMap cache = new LinkedHashMap();

    public VodSessionClient(OkHttpClient client, HttpUrl baseUrl, String username, String password) {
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

    public final synchronized JsonObject fetch(String path, Map map) {
        try {
            // Refreshes early: a token with 60 seconds or less left is replaced before the
            // request, so no request goes out with a token about to lapse.
            if (this.token == null || this.expiresAt <= ((Number) this.clock.invoke()).longValue() + 60000) {
                signIn();
            }
            int i = 0;
            // The second attempt follows a fresh sign-in after a 401.
            while (i < 2) {
                // path is appended under native/v1/vodplus/ and resolved against baseUrl. Each map
                // entry becomes a query parameter, so keys and values must both be Strings or the
                // casts fail.
                HttpUrl url = this.baseUrl.resolve("native/v1/vodplus/" + path);
                x1.g_2.b(url);
                HttpUrl.Builder urlBuilder = url.newBuilder();
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    urlBuilder.addQueryParameter((String) entry.getKey(), (String) entry.getValue());
                }
                HttpUrl requestUrl = urlBuilder.build();
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                Headers.Builder headersBuilder = new Headers.Builder();
                StringBuilder sb = new StringBuilder();
                sb.append("Bearer ");
                sb.append(this.token);
                x1.g_2.e(sb.toString(), "value");
                // The header is rebuilt on every attempt, so the retry carries the token from the
                // fresh sign-in.
                headersBuilder.add("Authorization", sb.toString());
                Headers headers = headersBuilder.build();
                Map tags;
                if (linkedHashMap.isEmpty()) {
                    tags = MapsKt.emptyMap();
                } else {
                    tags = Collections.unmodifiableMap(new LinkedHashMap(linkedHashMap));
                }
                Request request = new Request(requestUrl, "GET", headers, null, tags);
                Response response = this.client.newCall(request).execute();
                JsonObject result = null;
                try {
                    // A 401 on the first attempt only triggers a new sign-in and leaves result
                    // null, which sends the loop around again. A 401 on the second attempt falls
                    // through to the HTTP error below.
                    if (response.code() == 401 && i == 0) {
                        signIn();
                    } else {
                        if (!response.isSuccessful()) {
                            throw new IOException("VOD+ unavailable (HTTP " + response.code() + ")");
                        }
                        ResponseBody responseBody = response.body();
                        BufferedSource source = responseBody != null ? responseBody.source() : null;
                        if (source == null) {
                            throw new IOException("Empty VOD+ response");
                        }
                        // Reading one byte past the limit detects oversized bodies.
                        source.request(1048577L);
                        // request asks for up to 1048577 bytes, so a buffer above 1048576 means
                        // the body is over 1 MiB, as with a 2 MB body. Otherwise the whole body is
                        // already buffered and readUtf8 reads it.
                        if (source.getBuffer().size() > 1048576) {
                            throw new IOException("VOD+ response too large");
                        }
                        // A body that is valid JSON but not an object fails in getJsonObject.
                        result = JsonElementKt.getJsonObject(this.parser.parseToJsonElement(source.readUtf8()));
                    }
                } catch (Throwable e) {
                    // The response is closed on every path, errors included, and the original
                    // throwable is rethrown.
                    CloseableKt.closeFinally(response, e);
                    throw e;
                }
                CloseableKt.closeFinally(response, null);
                if (result != null) {
                    return result;
                }
                i++;
            }
            throw new IOException("VOD+ sign-in required");
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException reach the caller unchanged, even though fetch
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Exchanges the stored credentials for a session. Every check below throws before any field is
     * written, so a failed sign-in leaves the previous token, mediaBase and expiresAt in place.
     */
    public final void signIn() throws IOException {
        JsonObjectBuilder bodyBuilder = new JsonObjectBuilder();
        JsonElementBuildersKt.put(bodyBuilder, "username", this.username);
        JsonElementBuildersKt.put(bodyBuilder, "password", this.password);
        JsonElementBuildersKt.put(bodyBuilder, "portal", "legacy");
        JsonObject body = bodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        HttpUrl sessionUrl = this.baseUrl.resolve("native/v1/session");
        x1.g_2.b(sessionUrl);
        requestBuilder.url(sessionUrl);
        requestBuilder.method("POST", RequestBody.create(body.toString(), MediaType.get("application/json")));
        Response response = this.client.newCall(requestBuilder.build()).execute();
        JsonObject session;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("VOD+ unavailable (HTTP " + response.code() + ")");
            }
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody != null ? responseBody.source() : null;
            if (source == null) {
                throw new IOException("Empty VOD+ response");
            }
            // Same size check as fetch, with a 16 KiB cap on the session response.
            source.request(16385L);
            if (source.getBuffer().size() > 16384) {
                throw new IOException("VOD+ response too large");
            }
            session = JsonElementKt.getJsonObject(this.parser.parseToJsonElement(source.readUtf8()));
        } catch (Throwable e) {
            CloseableKt.closeFinally(response, e);
            throw e;
        }
        CloseableKt.closeFinally(response, null);
        String newToken = UiUtils.getString(session, "token");
        String newMediaBase = UiUtils.getString(session, "mediaBase");
        Pattern tokenPattern = Pattern.compile("[A-Za-z0-9_-]{43}");
        x1.g_2.d(tokenPattern, "compile(...)");
        // The token must be exactly 43 characters drawn from letters, digits, '_' and '-'.
        if (!tokenPattern.matcher(newToken).matches()) {
            throw new IllegalArgumentException("Invalid VOD+ session");
        }
        // HttpUrl.get throws IllegalArgumentException when mediaBase is not a valid http or https
        // URL.
        HttpUrl mediaUrl = HttpUrl.get(newMediaBase);
        // Only the expected HTTPS media host without credentials is accepted.
        if (!mediaUrl.isHttps() || !x1.g_2.a(mediaUrl.host(), "media.example") || mediaUrl.port() != 443 || !mediaUrl.username().isEmpty() || !mediaUrl.password().isEmpty()) {
            throw new IllegalArgumentException("Invalid VOD+ media service");
        }
        // Any query or fragment is rejected, even an empty one: a base ending in "?" has query ""
        // rather than null and still fails.
        String query = mediaUrl.query();
        String queryOrFragment;
        if (query != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(query);
            queryOrFragment = builder.toString();
        } else {
            queryOrFragment = null;
        }
        if (queryOrFragment == null) {
            queryOrFragment = mediaUrl.fragment();
        }
        if (queryOrFragment != null) {
            throw new IllegalArgumentException("Invalid VOD+ media service");
        }
        String mediaPath = mediaUrl.encodedPath();
        // The path must be exactly /native/v1/media/<43-character id>/, so a stored mediaBase ends
        // in '/' and resolveUrl can append to it directly.
        Pattern mediaPathPattern = Pattern.compile("/native/v1/media/[A-Za-z0-9_-]{43}/");
        x1.g_2.d(mediaPathPattern, "compile(...)");
        if (!mediaPathPattern.matcher(mediaPath).matches()) {
            throw new IllegalArgumentException("Invalid VOD+ media service");
        }
        JsonElement expires = (JsonElement) session.get("expires");
        // A missing or non-numeric expires leaves 0, which the check below rejects as expired. The
        // value is compared with the clock, so it must be in epoch milliseconds.
        long newExpiresAt = 0;
        if (expires != null) {
            JsonPrimitive primitive = JsonElementKt.getJsonPrimitive(expires);
            Long parsed = null;
            try {
                parsed = JsonElementKt.getLong(primitive);
            } catch (NumberFormatException ignored) {
            }
            if (parsed != null) {
                newExpiresAt = parsed.longValue();
            }
        }
        if (newExpiresAt <= ((Number) this.clock.invoke()).longValue()) {
            throw new IllegalArgumentException("Expired VOD+ session");
        }
        this.token = newToken;
        this.mediaBase = mediaUrl.toString();
        this.expiresAt = newExpiresAt;
    }

    public final synchronized String resolveUrl(VodStream vodStream) {
        try {
            // A cached result is returned at once, with no age check and no session refresh.
            String str = (String) this.cache.get(vodStream.url);
            if (str == null) {
                // A stream is refused once it is within 30 seconds of being 10 minutes old: with
                // issuedAt 0, now 569999 passes but now 570000 fails.
                if (((Number) this.clock.invoke()).longValue() + 30000 >= vodStream.issuedAt + 600000) {
                    throw new IOException("Source expired; choose the title again");
                }
                List segments = HttpUrl.get(vodStream.url).pathSegments();
                if (segments.size() != 6 || !x1.g_2.a(segments.get(0), "native") || !x1.g_2.a(segments.get(1), "v1")
                        || !x1.g_2.a(segments.get(2), "media") || !x1.g_2.a(segments.get(4), "vodplus")) {
                    throw new IllegalArgumentException("Invalid VOD+ source");
                }
                // removeSuffix leaves the name unchanged when it lacks .mp4, so a bare
                // 43-character id is accepted too.
                String sourceId = StringsKt.removeSuffix((String) CollectionsKt.last(segments), ".mp4");
                Pattern sourcePattern = Pattern.compile("[A-Za-z0-9_-]{43}");
                x1.g_2.d(sourcePattern, "compile(...)");
                if (sourcePattern.matcher(sourceId).matches()) {
                    if (this.token == null || this.expiresAt <= ((Number) this.clock.invoke()).longValue() + 60000) {
                        signIn();
                    }
                    // Example: the id X becomes mediaBase + "vodplus/X.mp4", which points at the
                    // checked media host rather than the stream's own host.
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.mediaBase);
                    sb.append("vodplus/");
                    sb.append(sourceId);
                    sb.append(".mp4");
                    str = sb.toString();
                    // Kept, so the same source resolves again without the age check above.
                    this.cache.put(vodStream.url, str);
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

package app.media.render;

import app.iptv.Account;
import app.iptv.ClientFactory;
import app.iptv.QualityComparator;
import app.iptv.VodStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The VOD+ source picker (source = a Function0 giving the streams, such as LoadStreamsAction;
 * state = tried labels, cache = resolution cap)
 * and the channel-report client (source = ClientFactory, state = base URL, cache = OkHttpClient),
 * joined from app/media/render/ApiService.java; the library roles of that file stay out of the
 * build.
 */
public final class MediaComponentHost {
    public Object source;
    public Object state;
    public Object cache;

    public static int parseResolution(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
        // The lookarounds stop matches inside longer numbers, so "10800" gives nothing while
        // "1080p" and "1080i" give 1080. Only the first match counts.
        Pattern pattern = Pattern.compile("(?<![0-9])(2160|1080|720|576|540|480|360)(?:p|i)?(?![0-9])");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        Matcher matcher = pattern.matcher(lower);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        int resolution = 0;
        if (matcher.find(0)) {
            resolution = Integer.parseInt(matcher.group(1));
        } else {
            // Checked only when no numeric height is found; "4K HDR" lowercases to "4k hdr" and
            // gives 2160. Text with neither gives 0.
            Pattern uhdPattern = Pattern.compile("\\b(4k|uhd)\\b");
            Intrinsics.checkNotNullExpressionValue(uhdPattern, "compile(...)");
            if (uhdPattern.matcher(lower).find()) {
                resolution = 2160;
            }
        }
        return resolution;
    }

    public static String readBodyString(ResponseBody body) {
        try {
            // An unknown length (negative) passes this check; the read loop below still enforces
            // the 16384-byte cap.
            if (body.contentLength() > 16384) {
                throwSendFailure();
                // throwSendFailure always throws, so this line is never reached; it only ends the
                // path for the compiler.
                throw null;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            InputStream input = body.source().inputStream();
            // The body must end before 16384 bytes are buffered. A body of exactly 16384 bytes or
            // more leaves the loop without seeing -1 and is rejected.
            while (stream.size() < 16384) {
                // Never reads past the cap; with 16000 bytes buffered, at most 384 more are
                // requested.
                int read = input.read(buffer, 0, Math.min(1024, 16384 - stream.size()));
                if (read == -1) {
                    String s = stream.toString(Charsets.UTF_8.name());
                    Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
                    return s;
                }
                stream.write(buffer, 0, read);
            }
            throwSendFailure();
            throw null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void throwSendFailure() {
        try {
            throw new IOException("Unable to send channel report. Please try again.");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public VodStream selectBestCodec(boolean requireLower) {
        Iterable iterable = (List) ((Function0) source).invoke();
        synchronized (this) {
            // After 6 labels have been tried, no stream is offered and null is returned.
            if (((LinkedHashSet) state).size() < 6) {
                ArrayList list = new ArrayList<>();
                for (Object item : iterable) {
                    Object current;
                    Object entry = current = item;
                    VodStream stream = (VodStream) current;
                    int resolution = parseResolution(stream.label);
                    // Tried labels are skipped. With requireLower, only streams strictly below the
                    // last tried resolution remain; otherwise equal resolution is allowed too.
                    if (!((LinkedHashSet) state).contains(stream.label)) {
                        Integer maxResolution = (Integer) this.cache;
                        if (maxResolution != null && (requireLower ? resolution >= maxResolution.intValue() : resolution > maxResolution.intValue())) {
                            continue;
                        }
                        list.add(entry);
                    }
                }
                // The first stream after sorting with QualityComparator wins; null when none
                // remain.
                VodStream best = (VodStream) CollectionsKt.firstOrNull(CollectionsKt.sortedWith(list, new QualityComparator(this)));
                if (best == null) {
                    return null;
                }
                return best;
            }
        }
        return null;
    }

    public Pair postReport(Account account, String path, String json, String token) {
        try {
            checkAuthState(account);
            Request.Builder builder = new Request.Builder();
            char[] separators = {'/'};
            // Trailing slashes on the base are removed so exactly one "/" joins it to the path;
            // "api/" plus "report" gives "api/report".
            builder.url(StringsKt.trimEnd((String) state, separators) + "/" + path);
            builder.method("POST", RequestBody.create(json, MediaType.get("application/json; charset=utf-8")));
            if (token != null) {
                builder.header("Authorization", "Bearer ".concat(token));
                builder.header("X-Report-ID-Format", "short");
            }
            Request httpRequest = builder.build();
            // The account is checked again before sending, after the response arrives and before
            // the result is built. A change of account at any point aborts with the send failure.
            checkAuthState(account);
            Response response = ((OkHttpClient) cache).newCall(httpRequest).execute();
            Throwable error;
            attempt: {
                try {
                    checkAuthState(account);
                } catch (Throwable failure) {
                    error = failure;
                    break attempt;
                }
                int code = response.code();
                Pair result;
                try {
                    // A 401 yields a result with no error body instead of throwing.
                    if (code == 401) {
                        Integer integer = 401;
                        result = new Pair(integer, null);
                    } else {
                        if (!response.isSuccessful()) {
                            throwSendFailure();
                            throw null;
                        }
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            throwSendFailure();
                            throw null;
                        }
                        String bodyText = readBodyString(responseBody);
                        JsonElement parsed = Json.Default.parseToJsonElement(bodyText);
                        JsonObject apiError;
                        if (parsed instanceof JsonObject) {
                            apiError = (JsonObject) parsed;
                        } else {
                            apiError = null;
                        }
                        // A body that does not parse as a JSON object is treated as a failed send.
                        if (apiError == null) {
                            throwSendFailure();
                            throw null;
                        }
                        checkAuthState(account);
                        Integer integer = code;
                        result = new Pair(integer, apiError);
                    }
                } catch (Throwable failure) {
                    error = failure;
                    break attempt;
                }
                // The response is closed on both paths; on failure the error is passed along while
                // closing.
                CloseableKt.closeFinally(response, null);
                return result;
            }
            try {
                throw error;
            } finally {
                CloseableKt.closeFinally(response, error);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void checkAuthState(Account account) {
        if (!Intrinsics.areEqual(((ClientFactory) source).invoke(), account)) {
            throwSendFailure();
            throw null;
        }
    }

    /**
     * Records a tried label and caps later choices at its resolution. It is synchronized on the
     * same lock as selectBestCodec.
     */
    public synchronized void addItem(VodStream stream) {
        ((LinkedHashSet) state).add(stream.label);
        cache = parseResolution(stream.label);
    }

    public MediaComponentHost() {}

    /**
     * Throws any Throwable, checked ones included, unchanged and unwrapped, without declaring it.
     * Callers write "throw rethrow(...)" so the compiler sees that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }}

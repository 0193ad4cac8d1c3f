/*
 * Fetches title metadata as JSON from a fixed catalog host and turns it into a VodTitle plus a
 * sorted list of episodes. loadTitle builds a meta path from the title's type and encoded id and
 * passes it to fetchCatalog, which issues a GET, refuses failed, empty or oversized responses and
 * parses the body as a JSON object. Both methods rethrow any failure, checked ones included, from
 * their catch blocks, so IOException reaches callers without a throws clause.
 */
package app.iptv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.UiUtils;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class CinemetaClient {
    public final OkHttpClient http;
    public final Json json;
    /**
     * Base URL that every catalog path is resolved against.
     */
    public final HttpUrl meta;

    public CinemetaClient(OkHttpClient httpClient) {
        this.meta = HttpUrl.get("https://v3-cinemeta.strem.io/");
        OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
        clientBuilder.followRedirects(true);
        // Redirects are followed, except those that switch between HTTP and HTTPS.
        clientBuilder.followSslRedirects(false);
        // Built from a derived builder, so these settings don't change the client passed in.
        this.http = clientBuilder.build();
        this.json = android.support.v4.media.session.b_2.y(new B1.k_2(9));
    }

    public final Pair loadTitle(VodTitle title) {
        try {
            String id = title.id;
            String encodedId = ChannelReporter.urlEncode(id);
            String type = title.type;
            // The path is meta/<type>/<encoded id>.json, resolved against meta in fetchCatalog.
            JsonElement metaElement = (JsonElement) fetchCatalog("meta/" + type + "/" + encodedId + ".json").get("meta");
            // A response with no meta key counts as an unavailable title, not as an empty one.
            if (metaElement == null) {
                throw new IOException("Title unavailable");
            }
            JsonObject metaObject = JsonElementKt.getJsonObject(metaElement);
            JsonElement videosElement = (JsonElement) metaObject.get("videos");
            // A missing videos key leaves the episode list empty.
            Iterable videos = videosElement != null ? JsonElementKt.getJsonArray(videosElement) : null;
            if (videos == null) {
                videos = CollectionsKt.emptyList();
            }
            ArrayList episodes = new ArrayList();
            for (JsonElement videoElement : (Iterable<JsonElement>) videos) {
                JsonObject video = JsonElementKt.getJsonObject(videoElement);
                String episodeId = UiUtils.getString(video, "id");
                // Videos with a blank id become null and are left out of the list.
                if (StringsKt.isBlank(episodeId)) {
                    episodeId = null;
                }
                VodEpisode vodEpisode;
                if (episodeId != null) {
                    Object seasonValue = video.get("season");
                    JsonPrimitive seasonPrimitive = seasonValue instanceof JsonPrimitive ? (JsonPrimitive) seasonValue : null;
                    Integer seasonNumber;
                    // A missing or non-integer season defaults to 1 and a missing episode number
                    // to 0, so {"id":"x"} becomes season 1, episode 0.
                    int season = (seasonPrimitive != null && (seasonNumber = JsonElementKt.getIntOrNull(seasonPrimitive)) != null) ? seasonNumber : 1;
                    Object episodeValue = video.get("episode");
                    JsonPrimitive episodePrimitive = episodeValue instanceof JsonPrimitive ? (JsonPrimitive) episodeValue : null;
                    Integer episodeNumber;
                    int number = (episodePrimitive != null && (episodeNumber = JsonElementKt.getIntOrNull(episodePrimitive)) != null) ? episodeNumber : 0;
                    String episodeTitle = UiUtils.getString(video, "title");
                    String thumbnail = UiUtils.getString(video, "thumbnail");
                    // A blank thumbnail is stored as null.
                    vodEpisode = new VodEpisode(season, number, episodeId, episodeTitle, StringsKt.isBlank(thumbnail) ? null : thumbnail);
                } else {
                    vodEpisode = null;
                }
                if (vodEpisode != null) {
                    episodes.add(vodEpisode);
                }
            }
            Function1[] selectors = {new B1.k_2(10), new B1.k_2(11)};
            // Sorted by the two selectors in order, with ties on the first broken by the second.
            List sortedEpisodes = CollectionsKt.sortedWith(episodes, ComparisonsKt.compareBy(selectors));
            String description = UiUtils.getString(metaObject, "description");
            String poster = title.poster;
            // The passed title's poster wins unless it is blank; only then is the catalog poster
            // used.
            if (StringsKt.isBlank(poster)) {
                poster = UiUtils.getString(metaObject, "poster");
            }
            String name = title.name;
            // The name always comes from the passed title and the description always from the
            // catalog.
            return new Pair(new VodTitle(id, type, name, poster, description), sortedEpisodes);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final JsonObject fetchCatalog(String path) {
        try {
            Map tags = new LinkedHashMap();
            // No headers or tags are added, so the request goes out as a plain GET.
            ArrayList headerValues = new ArrayList(20);
            HttpUrl url = this.meta.resolve(path);
            Intrinsics.checkNotNull(url);
            Headers headers = Headers.of((String[]) headerValues.toArray(new String[0]));
            Map requestTags;
            if (tags.isEmpty()) {
                requestTags = MapsKt.emptyMap();
            } else {
                requestTags = Collections.unmodifiableMap(new LinkedHashMap(tags));
            }
            Request request = new Request(url, "GET", headers, null, requestTags);
            Response response = this.http.newCall(request).execute();
            JsonObject catalog;
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("Catalog unavailable");
                }
                ResponseBody responseBody = response.body();
                BufferedSource source;
                if (responseBody == null || (source = responseBody.source()) == null) {
                    throw new IOException("Empty catalog");
                }
                // Buffers up to one byte past the 2 MiB limit; if that extra byte arrives the body
                // is too large and is refused before it is read as text.
                source.request(2097153L);
                if (source.getBuffer().size() > 2097152L) {
                    throw new IOException("Catalog too large");
                }
                catalog = JsonElementKt.getJsonObject(this.json.parseToJsonElement(source.readUtf8()));
            } catch (Throwable error) {
                // closeFinally closes the response and attaches any failure from closing to error
                // as suppressed, then the original error is rethrown.
                CloseableKt.closeFinally(response, error);
                throw error;
            }
            // On success the response is closed only after the body has been parsed.
            CloseableKt.closeFinally(response, null);
            return catalog;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

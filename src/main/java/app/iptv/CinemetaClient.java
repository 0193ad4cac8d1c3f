package app.iptv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

/**
 * Client for the Cinemeta API that loads a title's metadata and its episode list.
 */
public final class CinemetaClient {
    public final R1.s_2 http;
    public final Json json;
    public final R1.o_2 meta;

    public CinemetaClient(R1.s_2 httpClient) {
        R1.n_2 urlBuilder = new R1.n_2();
        // The base URL ends in a slash, and request paths such as "meta/…" are given relative to
        // it.
        urlBuilder.e(null, "https://v3-cinemeta.strem.io/");
        this.meta = urlBuilder.c();
        R1.r_2 clientBuilder = httpClient.a();
        clientBuilder.h = true;
        clientBuilder.i = false;
        this.http = new R1.s_2(clientBuilder);
        this.json = android.support.v4.media.session.b_2.y(new B1.k_2(9));
    }

    public final Pair loadTitle(VodTitle title) {
        try {
            String id = title.id;
            // The id is URL-encoded before it becomes one path segment.
            String encodedId = ChannelReporter.urlEncode(id);
            String type = title.type;
            JsonElement metaElement = (JsonElement) fetchCatalog("meta/" + type + "/" + encodedId + ".json").get("meta");
            // A response with no "meta" field is reported as an IOException.
            if (metaElement == null) {
                throw new IOException("Title unavailable");
            }
            JsonObject metaObject = JsonElementKt.getJsonObject(metaElement);
            JsonElement videosElement = (JsonElement) metaObject.get("videos");
            Iterable videos = videosElement != null ? JsonElementKt.getJsonArray(videosElement) : null;
            // A missing "videos" array gives no episodes. For example, a movie returns an empty
            // list.
            if (videos == null) {
                videos = CollectionsKt.emptyList();
            }
            ArrayList episodes = new ArrayList();
            for (JsonElement videoElement : (Iterable<JsonElement>) videos) {
                JsonObject video = JsonElementKt.getJsonObject(videoElement);
                String episodeId = Z1.l_2.T(video, "id");
                // Videos with a blank id are skipped.
                if (StringsKt.isBlank(episodeId)) {
                    episodeId = null;
                }
                VodEpisode vodEpisode;
                if (episodeId != null) {
                    Object seasonValue = video.get("season");
                    JsonPrimitive seasonPrimitive = seasonValue instanceof JsonPrimitive ? (JsonPrimitive) seasonValue : null;
                    Integer seasonNumber;
                    // A missing or non-integer season becomes 1. The episode number defaults to 0
                    // the same way below.
                    int season = (seasonPrimitive != null && (seasonNumber = JsonElementKt.getIntOrNull(seasonPrimitive)) != null) ? seasonNumber : 1;
                    Object episodeValue = video.get("episode");
                    JsonPrimitive episodePrimitive = episodeValue instanceof JsonPrimitive ? (JsonPrimitive) episodeValue : null;
                    Integer episodeNumber;
                    int number = (episodePrimitive != null && (episodeNumber = JsonElementKt.getIntOrNull(episodePrimitive)) != null) ? episodeNumber : 0;
                    String episodeTitle = Z1.l_2.T(video, "title");
                    String thumbnail = Z1.l_2.T(video, "thumbnail");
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
            List sortedEpisodes = m1.h_2.G(episodes, new O.t_2(1, selectors));
            String description = Z1.l_2.T(metaObject, "description");
            String poster = title.poster;
            // The poster already on the title wins. The meta poster is used only when that one is
            // blank.
            if (StringsKt.isBlank(poster)) {
                poster = Z1.l_2.T(metaObject, "poster");
            }
            String name = title.name;
            // id, type and name come from the input title. Only description, and possibly poster,
            // come from the response.
            return new Pair(new VodTitle(id, type, name, poster, description), sortedEpisodes);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fetches the JSON object at path under the Cinemeta base. It throws IOException on a
     * non-success status, an empty body or a body over 2 MiB. A non-object root fails in
     * getJsonObject.
     */
    public final JsonObject fetchCatalog(String path) {
        try {
            Map tags = new LinkedHashMap();
            ArrayList headerValues = new ArrayList(20);
            R1.o_2 url = this.meta.h(path);
            Intrinsics.checkNotNull(url);
            R1.m_2 headers = new R1.m_2((String[]) headerValues.toArray(new String[0]));
            Map requestTags;
            // tags is never filled here, so requestTags is always the empty map.
            if (tags.isEmpty()) {
                requestTags = MapsKt.emptyMap();
            } else {
                requestTags = Collections.unmodifiableMap(new LinkedHashMap(tags));
            }
            I.j_2 request = new I.j_2(url, "GET", headers, null, requestTags);
            R1.v_2 response = this.http.b(request).e();
            JsonObject catalog;
            try {
                if (!response.d()) {
                    throw new IOException("Catalog unavailable");
                }
                R0.o_2 responseBody = response.m;
                e2.k_2 source;
                if (responseBody == null || (source = responseBody.g()) == null) {
                    throw new IOException("Empty catalog");
                }
                // 2,097,152 bytes is 2 MiB. The request asks for one byte beyond that (2,097,153),
                // so any larger body shows up as more than the limit before parsing.
                source.p(2097153L);
                if (source.k().h > 2097152L) {
                    throw new IOException("Catalog too large");
                }
                catalog = JsonElementKt.getJsonObject(this.json.parseToJsonElement(source.s()));
            } catch (Throwable error) {
                m.l_2.a(response, error);
                throw error;
            }
            m.l_2.a(response, null);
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

/*
 * Stand-in for the IPTV server https://media-host.example:8443 (Xtream Codes style): player_api.php
 * (sign-in, live/VOD/series categories and lists, VOD and series info, short EPG made from the
 * current time with Base64 titles) and the stream files /live, /movie, /series, /images, from
 * accounts.json, live.json, vod.json, series.json and media/.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;

final class Xtream {
    static final String BASE = "https://media-host.example:8443";
    static final int SEGMENT_SECONDS = 2;

    MockResponse answer(RecordedRequest request, String path) throws Exception {
        HttpUrl url = request.getRequestUrl();
        if (path.equals("/player_api.php")) return api(url);
        if (path.startsWith("/images/")) return StandInServer.bytes("image/png", StandInServer.file("media/logo.png"));
        // /<kind>/<user>/<pass>/<file>
        String[] parts = path.split("/");
        if (parts.length != 5) return StandInServer.status(404, "Not found");
        if (!StandInServer.active(StandInServer.account(decode(parts[2]), decode(parts[3])))) {
            return StandInServer.status(403, "Forbidden");
        }
        String file = parts[4];
        String id = file.replaceFirst("[._].*$", "");
        switch (parts[1]) {
            case "live":
                if (find(StandInServer.data("live.json").getJSONArray("streams"), "stream_id", id) == null) break;
                if (file.endsWith(".m3u8")) return playlist(id);
                // Every .ts name that starts with a listed stream id gets the same short segment
                // file in this stub, while on an Xtream Codes server /live/<user>/<pass>/<id>.ts
                // is one continuous MPEG-TS stream.
                if (file.endsWith(".ts")) return StandInServer.bytes("video/mp2t", StandInServer.file("media/segment.ts"));
                break;
            case "movie":
                if (find(StandInServer.data("vod.json").getJSONArray("movies"), "stream_id", id) == null) break;
                return StandInServer.bytes("video/mp4", StandInServer.file("media/movie.mp4"));
            case "series":
                if (episode(id) == null) break;
                return StandInServer.bytes("video/mp4", StandInServer.file("media/movie.mp4"));
        }
        return StandInServer.status(404, "Not found");
    }

    /** A live media playlist: ten short segments whose numbers follow the clock. */
    private static MockResponse playlist(String id) throws Exception {
        long sequence = System.currentTimeMillis() / 1000 / SEGMENT_SECONDS;
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
        for (int i = 0; i < 10; i++) {
            text.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(id).append('_').append(sequence + i).append(".ts\n");
        }
        return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(text.toString());
    }

    private static String decode(String segment) throws Exception {
        return HttpUrl.get("https://x/" + segment).pathSegments().get(0);
    }

    private MockResponse api(HttpUrl url) throws Exception {
        JSONObject account = StandInServer.account(url.queryParameter("username"), url.queryParameter("password"));
        String action = url.queryParameter("action");
        if (account == null || (action != null && !StandInServer.active(account))) {
            return StandInServer.json(new JSONObject().put("user_info", new JSONObject().put("auth", 0)));
        }
        if (action == null) return StandInServer.json(userInfo(account));
        String category = url.queryParameter("category_id");
        switch (action) {
            case "get_live_categories": return StandInServer.json(StandInServer.data("live.json").getJSONArray("categories"));
            case "get_vod_categories": return StandInServer.json(StandInServer.data("vod.json").getJSONArray("categories"));
            case "get_series_categories": return StandInServer.json(StandInServer.data("series.json").getJSONArray("categories"));
            case "get_live_streams": return StandInServer.json(liveStreams(category));
            case "get_vod_streams": return StandInServer.json(movies(category));
            case "get_series": return StandInServer.json(series(category));
            case "get_vod_info": return StandInServer.json(vodInfo(url.queryParameter("vod_id")));
            case "get_series_info": return StandInServer.json(seriesInfo(url.queryParameter("series_id")));
            case "get_short_epg": return StandInServer.json(shortEpg(url.queryParameter("stream_id"), url.queryParameter("limit")));
            default: return StandInServer.json(new JSONArray());
        }
    }

    private static JSONObject userInfo(JSONObject account) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        boolean expired = "Expired".equals(account.getString("status"));
        return new JSONObject()
                .put("user_info", new JSONObject()
                        .put("username", account.getString("username")).put("password", account.getString("password"))
                        .put("message", "Stand-in IPTV server").put("auth", 1).put("status", account.getString("status"))
                        .put("exp_date", String.valueOf(expired ? now - 86400 : now + 30 * 86400)).put("is_trial", "0")
                        .put("active_cons", "0").put("max_connections", "1")
                        .put("allowed_output_formats", new JSONArray().put("m3u8").put("ts")))
                .put("server_info", new JSONObject().put("url", "media-host.example").put("port", "8443")
                        .put("https_port", "8443").put("server_protocol", "https").put("timezone", "UTC")
                        .put("timestamp_now", now));
    }

    private static JSONArray liveStreams(String category) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject s : objects(StandInServer.data("live.json").getJSONArray("streams"))) {
            if (category != null && !category.equals(s.getString("category_id"))) continue;
            int id = s.getInt("stream_id");
            out.put(new JSONObject().put("num", s.getInt("num")).put("name", s.getString("name"))
                    .put("stream_type", "live").put("stream_id", id).put("stream_icon", BASE + "/images/live-" + id + ".png")
                    .put("epg_channel_id", "ch" + id).put("category_id", s.getString("category_id")).put("tv_archive", 0));
        }
        return out;
    }

    private static JSONArray movies(String category) throws Exception {
        JSONArray out = new JSONArray();
        int num = 0;
        for (JSONObject m : objects(StandInServer.data("vod.json").getJSONArray("movies"))) {
            num++;
            if (category != null && !category.equals(m.getString("category_id"))) continue;
            int id = m.getInt("stream_id");
            out.put(new JSONObject().put("num", num).put("name", m.getString("name")).put("stream_type", "movie")
                    .put("stream_id", id).put("stream_icon", BASE + "/images/movie-" + id + ".png")
                    .put("rating", m.getString("rating")).put("category_id", m.getString("category_id"))
                    .put("container_extension", m.getString("container_extension")));
        }
        return out;
    }

    private static JSONObject vodInfo(String id) throws Exception {
        JSONObject m = find(StandInServer.data("vod.json").getJSONArray("movies"), "stream_id", id);
        if (m == null) return new JSONObject().put("info", new JSONArray()).put("movie_data", new JSONArray());
        return new JSONObject()
                .put("info", new JSONObject().put("name", m.getString("name")).put("plot", m.getString("plot"))
                        .put("genre", m.getString("genre")).put("releasedate", m.getString("releasedate"))
                        .put("duration", m.getString("duration")).put("rating", m.getString("rating"))
                        .put("movie_image", BASE + "/images/movie-" + id + ".png")
                        .put("cover_big", BASE + "/images/movie-" + id + "-big.png"))
                .put("movie_data", new JSONObject().put("stream_id", m.getInt("stream_id")).put("name", m.getString("name"))
                        .put("category_id", m.getString("category_id"))
                        .put("container_extension", m.getString("container_extension")));
    }

    private static JSONArray series(String category) throws Exception {
        JSONArray out = new JSONArray();
        int num = 0;
        for (JSONObject s : objects(StandInServer.data("series.json").getJSONArray("series"))) {
            num++;
            if (category != null && !category.equals(s.getString("category_id"))) continue;
            out.put(seriesFields(s).put("num", num));
        }
        return out;
    }

    private static JSONObject seriesFields(JSONObject s) throws Exception {
        int id = s.getInt("series_id");
        return new JSONObject().put("series_id", id).put("name", s.getString("name"))
                .put("cover", BASE + "/images/series-" + id + ".png").put("plot", s.getString("plot"))
                .put("genre", s.getString("genre")).put("rating", s.getString("rating"))
                .put("releaseDate", s.getString("releaseDate")).put("category_id", s.getString("category_id"));
    }

    private static JSONObject seriesInfo(String id) throws Exception {
        JSONObject s = find(StandInServer.data("series.json").getJSONArray("series"), "series_id", id);
        if (s == null) return new JSONObject().put("seasons", new JSONArray()).put("info", new JSONArray()).put("episodes", new JSONArray());
        JSONArray seasons = new JSONArray();
        JSONObject episodes = new JSONObject();
        JSONObject bySeason = s.getJSONObject("seasons");
        for (String season : bySeason.keySet()) {
            JSONArray titles = bySeason.getJSONArray(season);
            int n = Integer.parseInt(season);
            seasons.put(new JSONObject().put("season_number", n).put("name", "Season " + n).put("episode_count", titles.length()));
            JSONArray list = new JSONArray();
            for (int i = 0; i < titles.length(); i++) {
                String episodeId = episodeId(s.getInt("series_id"), n, i + 1);
                list.put(new JSONObject().put("id", episodeId).put("episode_num", i + 1).put("season", n)
                        .put("title", String.format("%s - S%02dE%02d - %s", s.getString("name"), n, i + 1, titles.getString(i)))
                        .put("container_extension", "mp4")
                        .put("info", new JSONObject().put("movie_image", BASE + "/images/episode-" + episodeId + ".png")
                                .put("plot", titles.getString(i) + ": an episode of " + s.getString("name") + ".")
                                .put("duration", "00:45:00")));
            }
            episodes.put(season, list);
        }
        return new JSONObject().put("seasons", seasons).put("info", seriesFields(s)).put("episodes", episodes);
    }

    private static String episodeId(int seriesId, int season, int number) throws Exception {
        return String.valueOf(seriesId * 1000 + season * 100 + number);
    }

    /** The episode whose id is this, or null. */
    private static String episode(String id) throws Exception {
        for (JSONObject s : objects(StandInServer.data("series.json").getJSONArray("series"))) {
            JSONObject bySeason = s.getJSONObject("seasons");
            for (String season : bySeason.keySet()) {
                for (int i = 0; i < bySeason.getJSONArray(season).length(); i++) {
                    if (episodeId(s.getInt("series_id"), Integer.parseInt(season), i + 1).equals(id)) return id;
                }
            }
        }
        return null;
    }

    /** Programmes back to back in fixed slots from the epoch, the current one first. */
    private static JSONObject shortEpg(String streamId, String limitText) throws Exception {
        JSONArray listings = new JSONArray();
        JSONObject channel = find(StandInServer.data("live.json").getJSONArray("streams"), "stream_id", streamId);
        JSONArray shows = channel == null ? new JSONArray() : channel.getJSONArray("shows");
        int limit = limitText == null ? 4 : Integer.parseInt(limitText);
        if (shows.length() > 0) {
            long slot = channel.getInt("minutes") * 60_000L;
            long first = System.currentTimeMillis() / slot;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (long k = first; k < first + limit; k++) {
                String title = shows.getString((int) (k % shows.length()));
                long start = k * slot, end = start + slot;
                listings.put(new JSONObject().put("id", String.valueOf(k)).put("epg_id", "ch" + streamId)
                        .put("title", base64(title)).put("lang", "en")
                        .put("start", format.format(new Date(start))).put("end", format.format(new Date(end)))
                        .put("description", base64(title + " on " + channel.getString("name") + "."))
                        .put("channel_id", "ch" + streamId)
                        .put("start_timestamp", String.valueOf(start / 1000)).put("stop_timestamp", String.valueOf(end / 1000)));
            }
        }
        return new JSONObject().put("epg_listings", listings);
    }

    private static String base64(String text) throws Exception {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject[] objects(JSONArray array) throws Exception {
        JSONObject[] out = new JSONObject[array.length()];
        for (int i = 0; i < out.length; i++) out[i] = array.getJSONObject(i);
        return out;
    }

    static JSONObject find(JSONArray array, String key, String value) throws Exception {
        for (JSONObject o : objects(array)) if (String.valueOf(o.get(key)).equals(value)) return o;
        return null;
    }
}

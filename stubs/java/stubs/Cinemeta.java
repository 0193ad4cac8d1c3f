/*
 * Stand-in for the Cinemeta catalogue https://v3-cinemeta.strem.io/: manifest.json,
 * catalog/<type>/top[/skip=N&search=..&genre=..].json (filtered, pages of PAGE) and
 * meta/<type>/<id>.json (series with their episode videos), from cinemeta.json; posters are served.
 */
package stubs;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Unlike the Cinemeta service, every answer comes from the bundled cinemeta.json, each catalogue
 * page holds only PAGE titles, and every poster or episode thumbnail URL returns the same logo
 * image.
 */
final class Cinemeta {
    static final String BASE = "https://v3-cinemeta.strem.io/";
    static final int PAGE = 3;

    MockResponse answer(String path) throws Exception {
        String[] parts = URLDecoder.decode(path, StandardCharsets.UTF_8).substring(1).split("/");
        JSONObject data = StandInServer.data("cinemeta.json");
        if (path.equals("/manifest.json")) return StandInServer.json(data.getJSONObject("manifest"));
        if (parts[0].equals("poster")) return StandInServer.bytes("image/png", StandInServer.file("media/logo.png"));
        if (parts[0].equals("catalog") && parts.length >= 3 && parts[2].replace(".json", "").equals("top")) {
            Map<String, String> extra = new HashMap<>();
            if (parts.length == 4) {
                for (String pair : parts[3].replaceFirst("\\.json$", "").split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) extra.put(kv[0], kv[1]);
                }
            }
            JSONArray all = catalog(parts[1], extra.get("genre"), extra.get("search"), false);
            int skip = Integer.parseInt(extra.getOrDefault("skip", "0"));
            return StandInServer.json(new JSONObject().put("metas", page(all, skip)));
        }
        if (parts[0].equals("meta") && parts.length == 3) {
            String id = parts[2].replaceFirst("\\.json$", "");
            JSONObject meta = Xtream.find(data.getJSONArray("metas"), "id", id);
            if (meta == null || !meta.getString("type").equals(parts[1])) return StandInServer.json(new JSONObject().put("meta", JSONObject.NULL));
            JSONObject out = meta(meta);
            JSONArray seasons = meta.optJSONArray("seasons");
            if (seasons != null) {
                JSONArray videos = new JSONArray();
                for (int s = 0; s < seasons.length(); s++) {
                    for (int e = 1; e <= seasons.getInt(s); e++) {
                        videos.put(new JSONObject().put("id", id + ":" + (s + 1) + ":" + e).put("season", s + 1).put("episode", e)
                                .put("title", "Episode " + e).put("thumbnail", BASE + "poster/" + id + "-" + (s + 1) + "-" + e + ".png"));
                    }
                }
                out.put("videos", videos);
            }
            return StandInServer.json(new JSONObject().put("meta", out));
        }
        return StandInServer.status(404, "Not found");
    }

    /** The catalogue's titles of a type, by genre and name search (theatersOnly: VOD+ "In theaters"). */
    static JSONArray catalog(String type, String genre, String search, boolean theatersOnly) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject meta : Xtream.objects(StandInServer.data("cinemeta.json").getJSONArray("metas"))) {
            if (!meta.getString("type").equals(type)) continue;
            if (theatersOnly && !meta.optBoolean("theaters")) continue;
            if (genre != null && !meta.getJSONArray("genres").toString().contains("\"" + genre + "\"")) continue;
            if (search != null && !meta.getString("name").toLowerCase().contains(search.toLowerCase())) continue;
            out.put(meta(meta));
        }
        return out;
    }

    static JSONArray page(JSONArray all, int skip) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = skip; i < Math.min(all.length(), skip + PAGE); i++) out.put(all.get(i));
        return out;
    }

    private static JSONObject meta(JSONObject meta) throws Exception {
        String id = meta.getString("id");
        return new JSONObject().put("id", id).put("type", meta.getString("type")).put("name", meta.getString("name"))
                .put("poster", BASE + "poster/" + id + ".png").put("genres", meta.getJSONArray("genres"))
                .put("releaseInfo", meta.getString("releaseInfo")).put("description", meta.getString("description"));
    }
}

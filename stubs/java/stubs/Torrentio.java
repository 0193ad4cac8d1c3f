/*
 * Stand-in for the Torrentio add-on https://torrentio.strem.fun/ (Stremio's add-on protocol): under
 * any /<config>/ segment, manifest.json and stream/<type>/<id>.json for the Cinemeta catalogue's
 * titles and episodes (1080p/720p/480p). A config holding a debrid key gives playable resolve/
 * links; without one the entries are torrents only (infoHash, fileIdx). resolve/ serves the video.
 */
package stubs;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;

final class Torrentio {
    static final String BASE = "https://torrentio.strem.fun/";
    private static final Pattern DEBRID = Pattern.compile("(realdebrid|alldebrid|premiumize|debridlink|offcloud|torbox)=([^|/]+)");

    /** The info hashes handed out, with the file each one's resolve link serves. */
    private final Map<String, String> hashes = new ConcurrentHashMap<>();

    MockResponse answer(RecordedRequest request, String path) throws Exception {
        String decoded = URLDecoder.decode(path, StandardCharsets.UTF_8);
        if (decoded.startsWith("/resolve/")) {
            // resolve/<service>/<key>/<infoHash>/<fileIdx>/<file>
            String[] parts = decoded.split("/");
            if (parts.length == 7 && hashes.containsKey(parts[4]) && parts[6].equals(hashes.get(parts[4]))) {
                // A matching link gets the video file itself in this stub, while the public
                // Torrentio resolve route answers with a redirect to the download link that the
                // debrid service gives for that torrent.
                return StandInServer.bytes("video/mp4", StandInServer.file("media/movie.mp4"));
            }
            return StandInServer.status(404, "Not found");
        }
        if (decoded.matches("(/[^/]+)?/manifest\\.json")) {
            return StandInServer.json(new JSONObject().put("id", "com.stremio.torrentio.addon").put("version", "0.0.14")
                    .put("name", "Torrentio (stand-in)").put("resources", new JSONArray().put("stream"))
                    .put("types", new JSONArray().put("movie").put("series")).put("idPrefixes", new JSONArray().put("tt"))
                    .put("catalogs", new JSONArray()));
        }
        Matcher stream = Pattern.compile("(?:/([^/]+))?/stream/([^/]+)/([^/]+)\\.json").matcher(decoded);
        if (!stream.matches()) return StandInServer.status(404, "Not found");
        String config = stream.group(1) == null ? "" : stream.group(1);
        return StandInServer.json(new JSONObject().put("streams", streams(config, stream.group(2), stream.group(3))));
    }

    /** The streams of a movie id or a series episode id ("tt…:season:episode"); none when unknown. */
    private JSONArray streams(String config, String type, String id) throws Exception {
        JSONArray out = new JSONArray();
        String[] parts = id.split(":");
        JSONObject meta = Xtream.find(StandInServer.data("cinemeta.json").getJSONArray("metas"), "id", parts[0]);
        if (meta == null || !meta.getString("type").equals(type)) return out;
        String name = meta.getString("name");
        if (type.equals("series")) {
            JSONArray seasons = meta.getJSONArray("seasons");
            int season = parts.length == 3 ? Integer.parseInt(parts[1]) : 0, episode = parts.length == 3 ? Integer.parseInt(parts[2]) : 0;
            if (season < 1 || season > seasons.length() || episode < 1 || episode > seasons.getInt(season - 1)) return out;
            name += String.format(" S%02dE%02d", season, episode);
        } else if (parts.length != 1) {
            return out;
        }
        Matcher debrid = DEBRID.matcher(config);
        boolean keyed = debrid.find();
        for (String quality : VodPlus.QUALITIES) {
            String file = name.replace(' ', '.') + "." + quality + ".mp4";
            String hash = sha1(id + ":" + quality);
            hashes.put(hash, file);
            JSONObject entry = new JSONObject().put("title", name + " " + quality + "\n" + file);
            if (keyed) {
                entry.put("name", "[" + debrid.group(1) + "+] Torrentio\n" + quality)
                        .put("url", BASE + "resolve/" + debrid.group(1) + "/" + debrid.group(2) + "/" + hash + "/0/" + file);
            } else {
                entry.put("name", "Torrentio\n" + quality).put("infoHash", hash).put("fileIdx", 0);
            }
            out.put(entry);
        }
        return out;
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}

/*
 * Stand-in for the VOD+ service https://service.example/native/v1/ (session: token and media base
 * for an active account; vodplus/theaters: Cinemeta titles marked "theaters"; vodplus/streams:
 * 1080p/720p/480p sources of a title) and its media host https://media.example/native/v1/media/,
 * which serves the sources' files to the session's media address.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;

final class VodPlus {
    static final String[] QUALITIES = {"1080p", "720p", "480p"};

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> mediaKeys = new ConcurrentHashMap<>();

    MockResponse answer(RecordedRequest request, String host, String path) throws Exception {
        HttpUrl url = request.getRequestUrl();
        if (host.equals("media.example")) {
            // /native/v1/media/<key>/vodplus/<id>.mp4
            String[] parts = path.split("/");
            if (parts.length == 7 && path.startsWith("/native/v1/media/") && mediaKeys.containsKey(parts[4])
                    && parts[5].equals("vodplus") && parts[6].endsWith(".mp4")) {
                return StandInServer.bytes("video/mp4", StandInServer.file("media/movie.mp4"));
            }
            return StandInServer.status(403, "Forbidden");
        }
        if (path.equals("/native/v1/session")) {
            JSONObject body = StandInServer.body(request);
            JSONObject account = StandInServer.account(body.optString("username"), body.optString("password"));
            if (!StandInServer.active(account)) return StandInServer.status(401, "Sign-in failed");
            String token = randomId(), mediaKey = randomId();
            tokens.put(token, account.getString("username"));
            mediaKeys.put(mediaKey, account.getString("username"));
            return StandInServer.json(new JSONObject().put("token", token)
                    .put("mediaBase", "https://media.example/native/v1/media/" + mediaKey + "/")
                    .put("expires", System.currentTimeMillis() + 3_600_000));
        }
        String token = String.valueOf(request.getHeader("Authorization")).replaceFirst("^Bearer ", "");
        if (!tokens.containsKey(token)) return StandInServer.status(401, "Sign-in required");
        if (path.equals("/native/v1/vodplus/theaters")) {
            String skip = url.queryParameter("skip");
            return StandInServer.json(new JSONObject().put("metas",
                    Cinemeta.page(Cinemeta.catalog("movie", null, null, true), skip == null ? 0 : Integer.parseInt(skip))));
        }
        if (path.equals("/native/v1/vodplus/streams")) {
            String type = url.queryParameter("type"), id = String.valueOf(url.queryParameter("id"));
            JSONObject meta = Xtream.find(StandInServer.data("cinemeta.json").getJSONArray("metas"), "id", id.split(":")[0]);
            JSONArray streams = new JSONArray();
            if (meta != null && meta.getString("type").equals(type)) {
                for (String quality : QUALITIES) {
                    streams.put(new JSONObject().put("id", sourceId(type + ":" + id + ":" + quality))
                            .put("name", quality).put("title", meta.getString("name")));
                }
            }
            return StandInServer.json(new JSONObject().put("streams", streams));
        }
        return StandInServer.status(404, "Not found");
    }

    /** 43 URL-safe characters, the form of VOD+ tokens and ids. */
    private static String randomId() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String sourceId(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }
}

/*
 * Stand-in for the Cloud DVR service https://apps.media-host.example/epg/v1/cloud/ (POST JSON,
 * bearer token from "session"): status, list, create, play, delete, cancel, and the recording files
 * under media/. Recordings are kept in memory per account, seeded from dvr.json (times in minutes
 * from the start); an account without the "dvr" add-on gets 403.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Unlike a real DVR service, nothing is recorded: a recording's size is worked out from the time
 * elapsed since its start at BYTES_PER_SECOND, and every playable recording serves the same
 * media/movie.mp4 file.
 */
final class CloudDvr {
    static final String BASE = "https://apps.media-host.example/epg/v1/cloud/";
    static final long BYTES_PER_SECOND = 250_000;

    static final class Recording {
        String id, key, title, channel;
        long start, end;
        boolean cancelled;
    }

    private final Map<String, List<Recording>> recordings = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    CloudDvr() throws Exception {
        reset();
    }

    synchronized void reset() throws Exception {
        recordings.clear();
        tokens.clear();
        long now = System.currentTimeMillis();
        JSONObject seed = StandInServer.data("dvr.json");
        for (String user : seed.keySet()) {
            List<Recording> list = new ArrayList<>();
            for (JSONObject o : Xtream.objects(seed.getJSONArray(user))) {
                Recording r = new Recording();
                r.id = o.getString("id");
                r.key = r.id;
                r.title = o.getString("title");
                r.channel = o.getString("channel");
                r.start = now + o.getLong("from") * 60_000;
                r.end = now + o.getLong("to") * 60_000;
                r.cancelled = o.optBoolean("cancelled");
                list.add(r);
            }
            recordings.put(user, list);
        }
    }

    synchronized MockResponse answer(RecordedRequest request, String path) throws Exception {
        String name = path.substring("/epg/v1/cloud/".length());
        if (name.startsWith("media/")) return media(name.substring(6).replaceFirst("\\.mp4$", ""));
        JSONObject body = StandInServer.body(request);
        if (name.equals("session")) {
            JSONObject account = StandInServer.account(body.optString("username"), body.optString("password"));
            if (account == null) return StandInServer.status(401, "Sign-in failed");
            String token = UUID.randomUUID().toString();
            tokens.put(token, account.getString("username"));
            return StandInServer.json(new JSONObject().put("token", token).put("expires", System.currentTimeMillis() / 1000 + 600));
        }
        String header = String.valueOf(request.getHeader("Authorization"));
        String user = tokens.get(header.replaceFirst("^Bearer ", ""));
        if (user == null) return StandInServer.status(401, "Session expired");
        JSONObject account = find(user);
        boolean allowed = StandInServer.active(account) && account.optBoolean("dvr");
        List<Recording> list = recordings.computeIfAbsent(user, u -> new ArrayList<>());
        if (name.equals("status")) {
            long used = 0;
            for (Recording r : list) used += bytes(r);
            return StandInServer.json(new JSONObject().put("active", allowed).put("canRecord", allowed && list.size() < 20)
                    .put("usedBytes", used).put("quotaBytes", 100_000_000_000L));
        }
        if (!allowed) return StandInServer.status(403, "Cloud DVR requires an active Cloud DVR add-on.");
        long now = System.currentTimeMillis();
        switch (name) {
            case "list": {
                JSONArray items = new JSONArray();
                for (Recording r : list) items.put(json(r));
                return StandInServer.json(new JSONObject().put("recordings", items));
            }
            case "create": {
                String key = body.optString("key");
                for (Recording r : list) if (r.key.equals(key)) return StandInServer.json(json(r));
                String channel = body.optString("channel");
                if (Xtream.find(StandInServer.data("live.json").getJSONArray("streams"), "stream_id", channel) == null) {
                    return StandInServer.status(400, "Unknown channel");
                }
                long start = body.optLong("start") * 1000, end = body.optLong("end") * 1000;
                String title = body.optString("title").trim();
                if (key.isEmpty() || title.isEmpty() || title.length() > 200) return StandInServer.status(400, "Invalid recording");
                if (end <= start) return StandInServer.status(400, "Invalid time range");
                if (end <= now) return StandInServer.status(400, "This programme has already ended");
                if (start < now - 60_000) return StandInServer.status(400, "Start time is in the past");
                for (Recording r : list) {
                    if (!r.cancelled && r.channel.equals(channel) && r.start < end && start < r.end) {
                        return StandInServer.status(409, "Already scheduled: " + r.title);
                    }
                }
                Recording r = new Recording();
                r.id = "rec-" + UUID.randomUUID().toString().substring(0, 8);
                r.key = key;
                r.title = title;
                r.channel = channel;
                r.start = start;
                r.end = end;
                list.add(r);
                return StandInServer.json(json(r));
            }
            case "play": case "delete": case "cancel": {
                Recording r = null;
                for (Recording each : list) if (each.id.equals(body.optString("id"))) r = each;
                if (r == null) return StandInServer.status(404, "Recording not found");
                if (name.equals("delete")) {
                    list.remove(r);
                    return StandInServer.json(new JSONObject().put("id", r.id).put("deleted", true));
                }
                String state = state(r);
                if (name.equals("cancel")) {
                    if (!state.equals("scheduled") && !state.equals("recording")) return StandInServer.status(409, "Recording has already finished");
                    r.cancelled = true;
                    r.end = Math.max(r.start, Math.min(r.end, now));
                    return StandInServer.json(json(r));
                }
                if (bytes(r) <= 0 || !(state.equals("ready") || state.equals("cancelled"))) {
                    return StandInServer.status(409, "Recording is not ready");
                }
                return StandInServer.json(new JSONObject().put("url", BASE + "media/" + r.id + ".mp4").put("expires", now / 1000 + 3600));
            }
            default:
                return StandInServer.status(404, "Unknown call " + name);
        }
    }

    private MockResponse media(String id) {
        for (List<Recording> list : recordings.values()) {
            for (Recording r : list) if (r.id.equals(id) && bytes(r) > 0) return StandInServer.bytes("video/mp4", StandInServer.file("media/movie.mp4"));
        }
        return StandInServer.status(404, "Recording not found");
    }

    private static JSONObject find(String username) throws Exception {
        for (JSONObject a : Xtream.objects(StandInServer.data("accounts.json").getJSONArray("accounts"))) {
            if (a.getString("username").equals(username)) return a;
        }
        return null;
    }

    private static String state(Recording r) {
        long now = System.currentTimeMillis();
        if (r.cancelled) return "cancelled";
        return now < r.start ? "scheduled" : now < r.end ? "recording" : "ready";
    }

    private static long bytes(Recording r) {
        long recorded = Math.min(System.currentTimeMillis(), r.end) - r.start;
        return Math.max(0, recorded / 1000 * BYTES_PER_SECOND);
    }

    private static JSONObject json(Recording r) throws Exception {
        return new JSONObject().put("id", r.id).put("key", r.key).put("title", r.title).put("channel", r.channel)
                .put("state", state(r)).put("start", r.start / 1000).put("end", r.end / 1000).put("bytes", bytes(r));
    }
}

/*
 * Stand-in for the channel-report service https://api.example/epg/v1/: "session" gives a token for
 * an active account (401 otherwise); "diagnostics" checks the bearer token, keeps the report in
 * memory and answers a new reportId. Tests may make it refuse (503) or answer 401 a number of times.
 */
package stubs;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;

public final class Diagnostics {
    /** Refuse: every report is answered 503 (a run sets it with -Dstubs.refuseReports=true). */
    public volatile boolean refuse = Boolean.getBoolean("stubs.refuseReports");
    /** The next this many reports are answered 401, as if the token had expired. */
    public final AtomicInteger unauthorized = new AtomicInteger();
    /** The reports received, as sent. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    void reset() {
        refuse = Boolean.getBoolean("stubs.refuseReports");
        unauthorized.set(0);
        reports.clear();
    }

    MockResponse answer(RecordedRequest request, String path) throws Exception {
        if (!request.getMethod().equals("POST")) return StandInServer.status(405, "POST only");
        if (path.equals("/epg/v1/session")) {
            JSONObject body = StandInServer.body(request);
            JSONObject account = StandInServer.account(body.optString("username"), body.optString("password"));
            if (!StandInServer.active(account)) return StandInServer.status(401, "Sign-in failed");
            String token = UUID.randomUUID().toString();
            tokens.put(token, account.getString("username"));
            return StandInServer.json(new JSONObject().put("token", token).put("expires", System.currentTimeMillis() / 1000 + 600));
        }
        if (path.equals("/epg/v1/diagnostics")) {
            if (refuse) return StandInServer.status(503, "Reports are not accepted right now");
            String token = String.valueOf(request.getHeader("Authorization")).replaceFirst("^Bearer ", "");
            if (!tokens.containsKey(token) || unauthorized.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                return StandInServer.status(401, "Session expired");
            }
            String report = request.getBody().readUtf8();
            new JSONObject(report);
            reports.add(report);
            return StandInServer.json(new JSONObject().put("reportId", "r-" + reports.size()));
        }
        return StandInServer.status(404, "Not found");
    }
}

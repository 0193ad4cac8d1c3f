package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The stand-in server itself, reached with the app's own URLs through the JVM's proxy and trust store. */
public class StandInServerTest {
    private static final String API = "https://media-host.example:8443/player_api.php?username=demo&password=demo123&action=";
    private static OkHttpClient client;

    private String call(String url, String postJson, String token) throws Exception {
        StandInServer.start();
        // Built after start(): a client takes the JVM's trusted certificates when it is made.
        if (client == null) client = new OkHttpClient();
        Request.Builder request = new Request.Builder().url(url);
        if (postJson != null) request.post(RequestBody.create(postJson, MediaType.get("application/json")));
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = client.newCall(request.build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }

    private JSONObject userInfo(String user, String password) throws Exception {
        String reply = call("https://media-host.example:8443/player_api.php?username=" + user + "&password=" + password, null, null);
        return new JSONObject(reply.substring(4)).getJSONObject("user_info");
    }

    @Test
    public void signInChecksTheAccounts() throws Exception {
        assertEquals("Active", userInfo("demo", "demo123").getString("status"));
        assertEquals(0, userInfo("demo", "wrong").getInt("auth"));
        assertEquals("Expired", userInfo("old", "old123").getString("status"));
        assertEquals("Disabled", userInfo("off", "off123").getString("status"));
    }

    @Test
    public void listsAreFilteredAndTheGuideFollowsTheClock() throws Exception {
        JSONArray sports = new JSONArray(call(API + "get_live_streams&category_id=2", null, null).substring(4));
        assertEquals(2, sports.length());
        JSONObject now = new JSONObject(call(API + "get_short_epg&stream_id=101&limit=3", null, null).substring(4))
                .getJSONArray("epg_listings").getJSONObject(0);
        long seconds = System.currentTimeMillis() / 1000;
        assertTrue(now.getLong("start_timestamp") <= seconds && seconds < now.getLong("stop_timestamp"));
        assertTrue(new String(Base64.getDecoder().decode(now.getString("title")), "UTF-8").matches("[A-Z][a-z]+ [A-Za-z]+"));
        String playlist = call("https://media-host.example:8443/live/demo/demo123/101.m3u8", null, null);
        String segment = playlist.split("\n")[5];
        assertTrue(call("https://media-host.example:8443/live/demo/demo123/" + segment, null, null).startsWith("200 "));
    }

    @Test
    public void cloudDvrKeepsRecordingsPerAccount() throws Exception {
        String dvr = "https://apps.media-host.example/epg/v1/cloud/";
        String token = new JSONObject(call(dvr + "session", "{\"username\":\"demo\",\"password\":\"demo123\"}", null).substring(4)).getString("token");
        long start = System.currentTimeMillis() / 1000 + 600;
        String created = call(dvr + "create", "{\"key\":\"k\",\"channel\":\"102\",\"title\":\"Headlines\",\"start\":" + start + ",\"end\":" + (start + 600) + "}", token);
        assertTrue(created, created.startsWith("200 ") && created.contains("\"scheduled\""));
        assertTrue(call(dvr + "list", "{}", token).contains("Headlines"));
        String other = new JSONObject(call(dvr + "session", "{\"username\":\"basic\",\"password\":\"basic123\"}", null).substring(4)).getString("token");
        assertTrue(call(dvr + "list", "{}", other).startsWith("403 "));
    }
}

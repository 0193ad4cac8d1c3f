/*
 * Stand-in for every outside host the app names: one OkHttp MockWebServer acting as an HTTPS
 * tunnel proxy (CONNECT, then TLS with a certificate for all the hosts), routing by Host header to
 * Xtream (IPTV), CloudDvr, Cinemeta, VodPlus, Diagnostics, Updates, Zeta, Cloudflare and Torrentio. start() also points this JVM
 * at it (https.proxyHost/Port, javax.net.ssl.trustStore), so the app's own URLs stay unchanged.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer extends Dispatcher {
    static final String[] HOSTS = {"media-host.example", "apps.media-host.example", "v3-cinemeta.strem.io",
            "service.example", "media.example", "updates.example", "api.example", "apps.zeta.example",
            "speed.cloudflare.com", "torrentio.strem.fun"};
    private static final String PASSWORD = "stand-in";
    private static StandInServer running;

    public final MockWebServer web = new MockWebServer();
    /** Down: every call fails at the socket, as if the hosts were unreachable. */
    public volatile boolean down;
    /** Answers a test sets for "host/path" (path without query), ahead of the stand-ins. */
    public final Map<String, MockResponse> overrides = new ConcurrentHashMap<>();
    /** Each request line seen, as "host METHOD /path?query". */
    public final List<String> log = new CopyOnWriteArrayList<>();

    final Xtream xtream = new Xtream();
    final CloudDvr dvr = new CloudDvr();
    final Cinemeta cinemeta = new Cinemeta();
    final VodPlus vodPlus = new VodPlus();
    public final Diagnostics diagnostics = new Diagnostics();
    final Updates updates = new Updates();
    final Zeta zeta = new Zeta();
    final Cloudflare cloudflare = new Cloudflare();
    final Torrentio torrentio = new Torrentio();

    private StandInServer() throws Exception {}

    /** Starts the stand-in once per class loader and points the JVM's HTTPS at it. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer server = new StandInServer();
            HeldCertificate certificate = certificate();
            server.web.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                    .sslSocketFactory(), true);
            server.web.setProtocolNegotiationEnabled(false);
            server.web.setDispatcher(server);
            server.web.start(InetAddress.getLoopbackAddress(), 0);
            running = server;
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(running.web.getPort()));
        return running;
    }

    /** One certificate per JVM (kept in a system property), as the JVM reads its trust store once. */
    private static HeldCertificate certificate() throws Exception {
        String pem = System.getProperty("stubs.certificate");
        if (pem != null) return HeldCertificate.decode(pem);
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("stand-in");
        for (String host : HOSTS) builder.addSubjectAlternativeName(host);
        HeldCertificate certificate = builder.build();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("stand-in", certificate.certificate());
        File file = File.createTempFile("stand-in", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("stubs.certificate", certificate.certificatePem() + certificate.privateKeyPkcs8Pem());
        return certificate;
    }

    /** Back to the data files' state: no overrides, not down, DVR and reports reseeded, DVR sessions dropped. */
    public void reset() throws Exception {
        down = false;
        overrides.clear();
        log.clear();
        dvr.reset();
        diagnostics.reset();
    }

    /** The proxy always tunnels: MockWebServer peeks for UPGRADE_TO_SSL_AT_END before each CONNECT. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) return peek();
        String host = String.valueOf(request.getHeader("Host")).replaceFirst(":\\d+$", "");
        String path = request.getRequestUrl().encodedPath();
        log.add(host + " " + request.getMethod() + " " + request.getPath());
        // Even when down, the CONNECT tunnel and the TLS handshake still succeed, because CONNECT
        // is answered above, and only the request inside is dropped; with a truly unreachable
        // host, the connection itself would fail.
        if (down) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        MockResponse override = overrides.get(host + path);
        if (override != null) return override;
        try {
            switch (host) {
                case "media-host.example": return xtream.answer(request, path);
                case "apps.media-host.example": return dvr.answer(request, path);
                case "v3-cinemeta.strem.io": return cinemeta.answer(path);
                case "service.example": case "media.example": return vodPlus.answer(request, host, path);
                case "api.example": return diagnostics.answer(request, path);
                case "updates.example": return updates.answer(path);
                case "apps.zeta.example": return zeta.answer(request, path);
                case "speed.cloudflare.com": return cloudflare.answer(request, path);
                case "torrentio.strem.fun": return torrentio.answer(request, path);
                default: return status(404, "Unknown host " + host);
            }
        } catch (Exception e) {
            return status(500, String.valueOf(e));
        }
    }

    // ---- helpers for the stand-ins ----

    static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(String.valueOf(body));
    }

    static MockResponse json(Object body) {
        return json(200, body);
    }

    /** An error answer with a JSON {"error": message} body. */
    static MockResponse status(int code, String message) {
        return json(code, "{\"error\": " + JSONObject.quote(message) + "}");
    }

    static MockResponse bytes(String contentType, byte[] data) {
        return new MockResponse().setHeader("Content-Type", contentType).setBody(new Buffer().write(data));
    }

    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** A data file of stubs/data (on the test class path under stubs/). */
    static byte[] file(String name) {
        return files.computeIfAbsent(name, n -> {
            try (InputStream in = StandInServer.class.getResourceAsStream("/stubs/" + n)) {
                if (in == null) throw new IllegalStateException("No stand-in data file " + n);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static JSONObject data(String name) throws Exception {
        return new JSONObject(new String(file(name), StandardCharsets.UTF_8));
    }

    /** The account with this username and password, or null. */
    static JSONObject account(String username, String password) throws Exception {
        JSONArray accounts = data("accounts.json").getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("username").equals(username) && account.getString("password").equals(password)) {
                return account;
            }
        }
        return null;
    }

    static boolean active(JSONObject account) throws Exception {
        return account != null && "Active".equals(account.optString("status"));
    }

    static JSONObject body(RecordedRequest request) throws Exception {
        String text = request.getBody().readUtf8();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    /** Prints the port and waits: for trying the stand-in with curl. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        java.nio.file.Files.writeString(java.nio.file.Path.of("target/stand-in.pem"), certificate().certificatePem());
        System.out.println("stand-in on 127.0.0.1:" + server.web.getPort() + ", trust store "
                + System.getProperty("javax.net.ssl.trustStore") + ", certificate target/stand-in.pem");
        Thread.currentThread().join();
    }
}

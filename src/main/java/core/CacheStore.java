/*
 * A caller takes the client from cinemeta(), then ends its work with cancel() or close(). The
 * client is built lazily under this object's lock, so concurrent first calls share one instance.
 */
package core;

import app.iptv.CinemetaClient;

import com.elsabex.lite.LiteApp;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The network work of one VOD+ screen: its Cinemeta client runs on the app's HTTP client (shared
 * connections) with a dispatcher of its own, so cancel() stops only this screen's calls.
 */
public final class CacheStore {
    private final Dispatcher dispatcher = new Dispatcher();
    private CinemetaClient cinemeta;
    /**
     * Volatile because close() writes it without the lock while cinemeta() reads it.
     */
    private volatile boolean closed;

    public synchronized CinemetaClient cinemeta() {
        // After close() no client is handed out, even one that was already built.
        if (closed) throw new IllegalStateException("VOD+ screen closed");
        if (cinemeta == null) {
            // newBuilder() keeps the app client's connection pool and settings; only the
            // dispatcher is replaced.
            OkHttpClient http = LiteApp.instance.getHttpClient().newBuilder().dispatcher(dispatcher).build();
            cinemeta = new CinemetaClient(http);
        }
        return cinemeta;
    }

    /** Cancels the calls in flight; later calls still run. */
    public void cancel() {
        dispatcher.cancelAll();
    }

    /** Cancels the calls in flight and refuses new ones. */
    public void close() {
        closed = true;
        cancel();
    }
}

/*
 * Bundles an account with an HTTP client and an ApiService built on that client. close() sets the
 * volatile flag for other threads and cancels every queued and running call on the client's
 * dispatcher.
 */
package core;

import app.iptv.ApiService;

import okhttp3.OkHttpClient;

/** The signed-in account's data connection for the background updates; close() stops its calls. */
public final class EpgDataSource extends Account {
    public final app.iptv.Account account;
    public final OkHttpClient client;
    public final ApiService api;
    public volatile boolean closed;

    public EpgDataSource(app.iptv.Account account, OkHttpClient client) {
        this.account = account;
        this.client = client;
        this.api = new ApiService(client);
    }

    public void close() {
        closed = true;
        client.dispatcher().cancelAll();
    }
}

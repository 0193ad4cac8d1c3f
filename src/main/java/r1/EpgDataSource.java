package r1;

import okhttp3.OkHttpClient;

/** The other build's name for core.EpgDataSource. */
public final class EpgDataSource extends core.EpgDataSource {
    public EpgDataSource(app.iptv.Account account, OkHttpClient client) {
        super(account, client);
    }
}

package r1;

import android.content.SharedPreferences;

import app.iptv.Account;
import app.iptv.AccountStore;

import com.elsabex.lite.BuiltinVpn;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import u1.WireKeyPair;

/** BuiltinVpn's work on its executor: 0 connects (and refreshes the lease), 1 takes the tunnel down. */
public final class VpnTask implements Runnable {
    private final BuiltinVpn s;
    private final int id;

    public VpnTask(BuiltinVpn s, int id) {
        this.s = s;
        this.id = id;
    }

    @Override
    public void run() {
        if (id == 1) {
            try {
                s.backend.setState(s.lifecycle, Tunnel.State.DOWN, null);
            } catch (Exception ignored) {
            }
            BuiltinVpn.running = false;
            s.executor.shutdownNow();
        } else {
            connect();
        }
    }

    private void connect() {
        // shutdown() still runs a refresh that is already queued.
        if (s.stopping) return;
        s.authStartMs = System.currentTimeMillis();
        if (s.wireKeys == null) s.wireKeys = new WireKeyPair();
        if (s.device == null) {
            SharedPreferences prefs = s.getSharedPreferences("vpn-options", 0);
            s.device = prefs.getString("device", null);
            if (s.device == null) prefs.edit().putString("device", s.device = UUID.randomUUID().toString()).apply();
        }
        // A run after the tunnel is up refreshes the lease.
        boolean refresh = BuiltinVpn.status.endsWith("Connected");
        JSONObject lease;
        try {
            if (s.session == null) {
                Account account = AccountStore.loadAccount();
                if (account == null) {
                    s.stopWithStatus("Sign in first");
                    return;
                }
                s.session = new JSONObject().put("username", account.username)
                        .put("password", account.password).put("app", s.getPackageName());
            }
            lease = s.authorize();
        } catch (Exception e) {
            if (s.stopping) BuiltinVpn.status = "Ashburn VPN \u00b7 Disconnected";
            // A failed refresh is tried again each minute while the current lease lasts.
            else if (refresh && System.currentTimeMillis() < s.leaseExpiresMs) schedule(60_000);
            else s.stopWithStatus(refresh ? "Lease expired" : "Authorization failed");
            return;
        }
        if (!refresh) BuiltinVpn.status = "Ashburn VPN \u00b7 Connecting\u2026";
        try {
            String config = "[Interface]\nPrivateKey = " + s.wireKeys.privateKey.encoded()
                    + "\nAddress = " + lease.getString("address")
                    + (lease.has("dns") ? "\nDNS = " + lease.getString("dns") : "")
                    + "\n\n[Peer]\nPublicKey = " + lease.getString("serverPublicKey")
                    + "\nEndpoint = " + lease.getString("endpoint") + "\nAllowedIPs = 0.0.0.0/0\n";
            s.backend.setState(s.lifecycle, Tunnel.State.UP,
                    Config.parse(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            s.stopWithStatus("Connection failed");
            return;
        }
        s.showNotification("Connected to Ashburn");
        BuiltinVpn.status = "Ashburn VPN \u00b7 Connected";
        // The next refresh: at the refresh deadline, or a minute before the lease ends if sooner.
        long now = System.currentTimeMillis();
        schedule(Math.max(0, Math.min(s.refreshDeadline, s.leaseExpiresMs - 60_000) - now));
    }

    private void schedule(long delayMs) {
        if (s.stopping) return;
        try {
            s.executor.schedule(new VpnTask(s, 0), delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException ignored) {
        }
    }
}

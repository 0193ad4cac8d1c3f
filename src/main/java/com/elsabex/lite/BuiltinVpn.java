/*
 * Runs a foreground VPN service that obtains a lease over HTTPS and keeps a notification with a
 * Disconnect action. start launches the service once per process, guarded by the static running
 * flag; onStartCommand queues VpnTask mode 0 on a single scheduled thread. authorize chains two
 * JSON POSTs, session then lease, and records the lease expiry and a refresh deadline. onDestroy
 * queues VpnTask mode 1 behind any earlier work before the executor shuts down. The static status
 * string is shared with other code for display.
 */
package com.elsabex.lite;

import A.RequestBodyFactory;

import E0.RequestBuilder;

import R0.VpnLifecycle;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.wireguard.android.backend.GoBackend;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.path.f_2;

import org.json.JSONException;
import org.json.JSONObject;

import r1.VpnTask;

import u1.WireKeyPair;

import v1.WireKey;

import x1.s_2;
import x1.u_2;
import x1.v_2;
import x1.y_2;

public final class BuiltinVpn extends Service {
    /**
     * Static and volatile so other components can read the latest state without binding to the
     * service.
     */
    public static volatile String status = "Ashburn VPN · Disconnected";
    public static volatile boolean running;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public final v_2 httpClient;
    public final VpnLifecycle lifecycle;
    public volatile boolean stopping;
    public long refreshDeadline;
    public long leaseExpiresMs;
    public WireKeyPair wireKeys;
    public String device;
    public GoBackend backend;
    public JSONObject session;
    public long authStartMs;

    public BuiltinVpn() {
        u_2 builder = new u_2();
        builder.a(20L, TimeUnit.SECONDS);
        builder.h = false;
        builder.i = false;
        httpClient = new v_2(builder);
        lifecycle = new VpnLifecycle(this);
    }

    public static void start(Context context) {
        // A second call while running returns at once instead of sending another start intent.
        if (running) return;
        Intent intent = new Intent(context, BuiltinVpn.class);
        if (Build.VERSION.SDK_INT >= 26) f_2.r(context, intent);
        else context.startService(intent);
    }

    @Override public final void onCreate() {
        super.onCreate();
        backend = new GoBackend(this);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = f_2.d();
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        showNotification("Connecting to Ashburn…");
    }

    @Override public final int onStartCommand(Intent intent, int flags, int startId) {
        // The notification's Disconnect action arrives here as an intent with the "disconnect"
        // action.
        if (intent != null && "disconnect".equals(intent.getAction())) {
            stopSelf();
            // START_NOT_STICKY means the system does not recreate the service after killing it, so
            // a new start has to come through start().
            return START_NOT_STICKY;
        }
        // Repeated start commands while running queue no second authorization task.
        if (running) return START_NOT_STICKY;
        running = true;
        status = "Ashburn VPN · Authorizing…";
        executor.execute(new VpnTask(this, 0));
        return START_NOT_STICKY;
    }

    public final void stopWithStatus(String reason) {
        status = "Ashburn VPN · ".concat(reason);
        stopSelf();
    }

    public final JSONObject authorize() throws IOException, JSONException {
        // The first POST sends the session object with no bearer; its "token" value then
        // authorizes the lease request.
        JSONObject tokenResponse = post("profile/session", null, session);
        JSONObject lease = post("vpn/lease", tokenResponse.getString("token"),
                new JSONObject().put("device", device)
                        .put("publicKey", ((WireKey) wireKeys.publicKey).encoded()));
        // Only a single host address inside 10.77.0.0/24 is accepted.
        if (!lease.getString("address").matches("10\\.77\\.0\\.[0-9]{1,3}/32"))
            throw new IOException("address");
        // The server's expiry is in seconds; 1000 becomes 1,000,000 ms.
        leaseExpiresMs = lease.getLong("expires") * 1000;
        // The refresh deadline is set five minutes (300,000 ms) after the lease is obtained,
        // independent of the lease expiry.
        refreshDeadline = System.currentTimeMillis() + 5 * 60_000;
        return lease;
    }

    public final JSONObject post(String path, String bearer, JSONObject payload)
            throws IOException, JSONException {
        RequestBuilder request = new RequestBuilder(4);
        request.url("https://apps.zeta.example/epg/v1/" + path);
        request.post(RequestBodyFactory.create(payload.toString(),
                s_2.a("application/json")));
        if (bearer != null) request.header("Authorization", "Bearer " + bearer);
        // try-with-resources closes the response on every path, including the error throws below.
        try (y_2 response = httpClient.a(request.build()).d()) {
            if (!response.t() || response.m == null)
                throw new IOException("VPN authorization failed");
            String body = response.m.w();
            // Bodies longer than 8192 characters are rejected before JSON parsing.
            if (body.length() > 8192) throw new IOException("response");
            return new JSONObject(body);
        }
    }

    @Override public final void onDestroy() {
        stopping = true;
        httpClient.c.a();
        // shutdown, unlike shutdownNow, still runs queued work, so the mode 1 task executes after
        // anything already on the thread.
        executor.execute(new VpnTask(this, 1));
        executor.shutdown();
        // Only in-progress or connected text is reset; a reason set by stopWithStatus is left for
        // display, and "Disconnected" does not match the case-sensitive "Connected" suffix.
        if (status.endsWith("Connected") || status.contains("Connecting")) status = "Ashburn VPN · Disconnected";
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Returning null makes the service start-only; it cannot be bound.
     */
    @Override public final IBinder onBind(Intent intent) { return null; }

    public final void showNotification(String text) {
        // FLAG_UPDATE_CURRENT reuses the one PendingIntent for request code 0, and FLAG_IMMUTABLE
        // keeps its intent from being altered.
        PendingIntent disconnect = PendingIntent.getService(this, 0,
                new Intent(this, BuiltinVpn.class).setAction("disconnect"),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Each call reuses notification id 701, so a later call replaces the shown text instead of
        // adding a second notification.
        startForeground(701, (Build.VERSION.SDK_INT >= 26 ? f_2.c(this) : new Notification.Builder(this))
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle("LiveTV+ VPN").setContentText(text).setOngoing(true)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Disconnect", disconnect)
                .build());
    }

}

/*
 * Starts the VPN service in the foreground and supplies its notification channel and builder,
 * which share the channel id "vpn".
 */
package io.path;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * The VPN service's notification helpers (API 26 and up). Kept out of the kotlin.* packages, which
 * Robolectric loads outside its sandbox.
 */
public final class f_2 {
    private f_2() {}

    public static void r(Context context, Intent intent) {
        // The started service must call startForeground soon afterwards, or the system stops it.
        context.startForegroundService(intent);
    }

    public static NotificationChannel d() {
        // Low importance, so notifications show without sound. The channel must be registered with
        // NotificationManager before a notification that uses it is posted.
        return new NotificationChannel("vpn", "LiveTV+ VPN", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder c(Context context) {
        return new Notification.Builder(context, "vpn");
    }
}

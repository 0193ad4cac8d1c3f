// SCAFFOLD (compile only): issue 15 replaces this class with the real one.
package io.path;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public final class f_2 {
    public static void r(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static NotificationChannel d() {
        return new NotificationChannel("vpn", "VPN", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder c(Context context) {
        return new Notification.Builder(context, "vpn");
    }
}

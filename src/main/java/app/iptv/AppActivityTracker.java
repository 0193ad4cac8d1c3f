/*
 * Counts started activities on the shared LiteApp. Each start adds one and each stop takes one
 * away, but never below zero. The other lifecycle callbacks do nothing.
 */
package app.iptv;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elsabex.lite.LiteApp;

public final class AppActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final LiteApp app;

    public AppActivityTracker(LiteApp liteApp) {
        this.app = liteApp;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.app.activityCount++;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        LiteApp liteApp = this.app;
        int i = 0;
        int i2 = liteApp.activityCount - 1;
        // A stop without a matching start would give 0 - 1 = -1; this check leaves i at 0 instead,
        // so the count stays non-negative.
        if (i2 >= 0) {
            i = i2;
        }
        liteApp.activityCount = i;
    }
}

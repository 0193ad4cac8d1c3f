/*
 * Sends the app screen's two buttons either to a launch or to an update check.
 */
package core;

import android.content.Intent;
import android.view.View;

import com.elsabex.lite.UltvAppsActivity;

/**
 * The app screen's buttons: kind 0 (Check for updates / Update now) checks the feed and downloads a
 * newer build; kind 1 opens the installed app, or downloads it when it is not installed.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final UltvAppsActivity activity;
    public final int kind;

    public ViewClickListener(UltvAppsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 1 && activity.isInstalled()) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.packageName);
            // An app made only for TV may register only a leanback launcher entry, so that is
            // tried second; with neither, the click does nothing.
            if (launch == null) launch = activity.getPackageManager().getLeanbackLaunchIntentForPackage(activity.packageName);
            if (launch != null) activity.startActivity(launch);
        } else {
            // Kind 0, and kind 1 for an app that is not installed, both go through the update
            // check.
            activity.checkForUpdate(false);
        }
    }
}

package r1;

import com.elsabex.lite.AppUpdateActivity;
import com.elsabex.lite.MainActivity;

import java.io.File;

/**
 * The update screen's work: kind 0 (the header) goes back; kind 1, on the executor, downloads the
 * release's APK into cache/updates with progress, checks it with verifyApk, and then marks it ready
 * and opens the installer, or deletes it and says why so that the button retries.
 */
public final class AppUpdateRunnable implements Runnable {
    public final AppUpdateActivity activity;
    public final int kind;

    public AppUpdateRunnable(AppUpdateActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            MainActivity.navigateBack(activity);
            return;
        }
        if (kind != 1) return;
        AppUpdateActivity act = activity;
        File file = new File(new File(act.getCacheDir(), "updates"), "app-update.apk");
        try {
            act.release.download(act.httpClient, file, percent -> post(() -> act.progressBar.setProgress(percent)));
        } catch (Exception e) {
            post(() -> failed("Version " + act.release.versionName + " could not be downloaded. Tap Download update to try again."));
            return;
        }
        if (act.destroyed) {
            file.delete();
            return;
        }
        try {
            act.verifyApk(file);
        } catch (Exception e) {
            file.delete();
            post(() -> failed("The download of version " + act.release.versionName + " is not a valid update for LiveTv+ Lite, "
                    + "so nothing was installed. Tap Download update to try again."));
            return;
        }
        post(() -> {
            act.apkFile = file;
            act.updateReady = true;
            act.statusText.setText("Version " + act.release.versionName + " is ready to install.\n" + act.release.notes);
            act.downloadButton.setText("Install update");
            act.downloadButton.setEnabled(true);
            act.openInstaller();
        });
    }

    private void failed(String message) {
        activity.statusText.setText(message);
        activity.downloadButton.setEnabled(true);
    }

    private void post(Runnable action) {
        activity.handler.post(() -> {
            if (!activity.destroyed) action.run();
        });
    }
}

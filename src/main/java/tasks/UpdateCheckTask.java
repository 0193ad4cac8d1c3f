/*
 * Checks one app's release feed on a background thread and, when not silent, downloads a newer APK
 * before posting every screen change back through the activity. The network step fetches the feed,
 * parses it for the device's supported ABIs and compares its version code with the installed
 * package's. Any exception there, including a failed download, leaves no release. The posted block
 * clears the checking flag and progress and records the feed's version code as the minimum. It
 * then shows a failure, hands the downloaded file to the installer, or reports whether an update
 * is available.
 */
package tasks;

import android.os.Build;
import android.view.View;

import com.elsabex.lite.UltvAppsActivity;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import r1.ReleaseInfo;

/**
 * Kind 3, on the app screen's executor: reads the app's feed as a release and records its version
 * code. Unless silent, it also downloads the APK, with progress, when the app is not installed or
 * the release is newer, and hands it to the installer.
 */
public final class UpdateCheckTask implements Runnable {
    public final UltvAppsActivity activity;
    public final boolean silent;
    public final int kind;

    public UpdateCheckTask(UltvAppsActivity activity, boolean silent, int kind) {
        this.activity = activity;
        this.silent = silent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        UltvAppsActivity act = activity;
        ReleaseInfo release = null;
        File file = null;
        boolean newer = false;
        // try-with-resources closes the response on every path, including the thrown HTTP error.
        try (Response response = act.httpClient.newCall(new Request.Builder().url(act.feedUrl).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            release = new ReleaseInfo(response.body().string(), Build.SUPPORTED_ABIS);
            // An app that is not installed always counts as newer. Otherwise a feed code of 12
            // against an installed 11 gives true, and 12 against 12 gives false.
            newer = !act.isInstalled() || release.versionCode > act.getPackageManager().getPackageInfo(act.packageName, 0).versionCode;
            if (!silent && newer) {
                act.post(() -> act.progress.setIndeterminate(false));
                file = release.download(act.httpClient, new File(new File(act.getCacheDir(), "updates"), act.packageName + ".apk"),
                        percent -> act.post(() -> act.progress.setProgress(percent)));
                if (act.destroyed) file.delete();
            }
        } catch (Exception e) {
            // Dropping the release means that a feed which parsed but whose download then failed
            // is still shown as a failure, not as up to date.
            release = null;
        }
        // These are copied into effectively final locals so that the posted lambda can capture
        // them.
        ReleaseInfo found = release;
        File downloaded = file;
        boolean update = newer;
        act.post(() -> {
            act.checkingUpdate = false;
            act.progress.setVisibility(View.GONE);
            if (found != null) act.minimumVersionCode = found.versionCode;
            act.updateView();
            if (found == null) {
                act.status.setText(silent ? "Could not check for updates." : "The download failed. Try again.");
            } else if (downloaded != null) {
                act.status.setText("Version " + found.versionName + " downloaded. Opening the installer\u2026");
                act.installerFile = downloaded;
                act.launchInstaller();
            } else {
                act.status.setText(update ? "Version " + found.versionName + " is available." : act.displayName + " is up to date.");
            }
        });
    }
}

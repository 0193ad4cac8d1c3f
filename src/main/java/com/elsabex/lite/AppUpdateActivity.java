/*
 * Shows a release passed in the launching intent, downloads it right away on a background thread,
 * then hands the APK to the system installer. onCreate parses the "release" extra into ReleaseInfo
 * and starts the download, and AppUpdateRunnable does the work on the single-thread executor.
 * verifyApk rejects any archive that is not a newer build of this package signed like the
 * installed app. On Android 8 and later, openInstaller may first send the user to the
 * unknown-sources settings screen; onResume then retries once on return, using the
 * awaitingInstallPermission flag.
 */
package com.elsabex.lite;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import core.UiHelper;
import r1.ReleaseInfo;
import r1.AppUpdateRunnable;
import core.ProgressBarView;

import x1.u_2;
import x1.v_2;

public final class AppUpdateActivity extends Activity {
    public final v_2 httpClient;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TextView statusText;
    public ProgressBarView progressBar;
    public Button downloadButton;
    public ReleaseInfo release;
    public File apkFile;
    /**
     * Volatile so the worker thread sees it as soon as onDestroy sets it on the main thread.
     */
    public volatile boolean destroyed;
    public boolean updateReady;
    /**
     * Set only when openInstaller sends the user to the settings screen; onResume reads it and
     * clears it.
     */
    public boolean awaitingInstallPermission;

    public AppUpdateActivity() {
        // The builder gets three duration settings (15, 30 and a 10-minute value) and one flag
        // cleared before v_2 is built from it.
        u_2 builder = new u_2();
        builder.b(15L);
        builder.c(30L);
        builder.a(10L, TimeUnit.MINUTES);
        builder.h = false;
        httpClient = new v_2(builder);
    }

    @Override public final void onCreate(Bundle state) {
        UiHelper.applyTheme(this);
        super.onCreate(state);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(32), dp(24), dp(24));
        root.setBackgroundColor(UiHelper.backgroundColor);
        setContentView(root);

        // The header gets its own AppUpdateRunnable with mode 0, separate from the download
        // runnable that uses mode 1.
        root.addView(UiHelper.createHeader(this, new AppUpdateRunnable(this, 0)));

        TextView title = new TextView(this);
        title.setText("LiveTv+ Lite app update");
        title.setTextColor(UiHelper.accentColor);
        title.setTextSize(26);
        root.addView(title);

        statusText = new TextView(this);
        statusText.setTextColor(Color.WHITE);
        statusText.setTextSize(18);
        statusText.setPadding(0, dp(24), 0, dp(24));
        root.addView(statusText);

        progressBar = new ProgressBarView(this, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar);

        downloadButton = new Button(this);
        downloadButton.setText("Download update");
        downloadButton.setAllCaps(false);
        downloadButton.setTextSize(14);
        downloadButton.setMinHeight(dp(48));
        downloadButton.setPadding(dp(20), dp(8), dp(20), dp(8));
        downloadButton.setFocusable(true);
        downloadButton.setFocusableInTouchMode(false);
        downloadButton.setBackgroundTintList(null);
        downloadButton.setStateListAnimator(null);
        // ColorStateList takes the first spec that matches, so the disabled entry must come before
        // the empty set, which matches every state: disabled text is muted, everything else is
        // white.
        downloadButton.setTextColor(new ColorStateList(
                new int[][] {new int[] {-android.R.attr.state_enabled}, new int[0]},
                new int[] {UiHelper.mutedTextColor, Color.WHITE}));
        StateListDrawable pill = new StateListDrawable();
        // StateListDrawable also takes the first match, so disabled wins over focus and press; the
        // trailing 0 becomes the empty default set.
        int[] pillStates = {-android.R.attr.state_enabled, android.R.attr.state_focused, android.R.attr.state_pressed, 0};
        for (int pillState : pillStates) {
            // Focused and pressed get a grey fill with a 4dp accent border; the disabled and
            // default entries share the surface fill with a 1dp grey border.
            boolean active = pillState == android.R.attr.state_focused || pillState == android.R.attr.state_pressed;
            GradientDrawable fill = new GradientDrawable();
            fill.setCornerRadius(dp(12));
            fill.setColor(active ? 0xFF4B4D50 : UiHelper.surfaceColor);
            fill.setStroke(dp(active ? 4 : 1), active ? UiHelper.accentColor : 0xFF45474A);
            pill.addState(pillState == 0 ? new int[0] : new int[] {pillState}, fill);
        }
        downloadButton.setBackground(pill);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        downloadButton.setLayoutParams(buttonParams);
        root.addView(downloadButton);
        progressBar.setProgressTintList(ColorStateList.valueOf(UiHelper.accentColor));

        try {
            // A missing or malformed extra throws here, and the catch below leaves the button
            // disabled with an unavailable message.
            release = new ReleaseInfo(getIntent().getStringExtra("release"), Build.SUPPORTED_ABIS);
            statusText.setText("Version " + release.versionName + "\n" + release.notes);
            downloadButton.setOnClickListener(new C0.ClickHandler(5, this));
            // The download starts immediately; the click handler is only there to allow a retry
            // once the button is enabled again.
            startDownload();
        } catch (Exception ignored) {
            statusText.setText("This update is unavailable. Check for updates again.");
            downloadButton.setEnabled(false);
        }
    }

    public final void startDownload() {
        // The button is disabled first so a second tap cannot queue another download behind this
        // one.
        downloadButton.setEnabled(false);
        statusText.setText("Downloading update…");
        progressBar.setProgress(0);
        executor.execute(new AppUpdateRunnable(this, 1));
    }

    @Override public final void onBackPressed() { MainActivity.navigateBack(this); }

    @Override public final void onResume() {
        super.onResume();
        if (awaitingInstallPermission) {
            awaitingInstallPermission = false;
            // The permission is checked again because the user may have come back without granting
            // it.
            if (Build.VERSION.SDK_INT >= 26 && getPackageManager().canRequestPackageInstalls()) {
                openInstaller();
            } else {
                statusText.setText("Installation permission was not granted. Tap Install update to try again.");
            }
        }
    }

    @Override public final void onDestroy() {
        // The flag is set before the client and executor are shut down, so a worker that checks it
        // stops touching views that are being destroyed.
        destroyed = true;
        httpClient.c.a();
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final void openInstaller() {
        // Does nothing until a download has been marked ready and the file still exists on disk.
        if (!updateReady || apkFile == null || !apkFile.isFile()) return;
        try {
            if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
                // The flag is set before the settings screen opens so onResume knows to call this
                // method again when the user comes back.
                awaitingInstallPermission = true;
                statusText.setText("Allow LiveTv+ Lite to install app updates, then return here.");
                startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getPackageName())));
                return;
            }
            // The authority is the package name plus ".updates"; it has to match a FileProvider
            // declared with that authority, or getUriForFile throws and the catch below shows the
            // installer error.
            Uri apk = FileProvider.getUriForFile(this, getPackageName() + ".updates", apkFile);
            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(apk, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Setting ClipData as well as the read flag means the URI grant also reaches the
            // installer through the intent's clip data.
            install.setClipData(ClipData.newRawUri("App update", apk));
            startActivity(install);
        } catch (Exception ignored) {
            awaitingInstallPermission = false;
            statusText.setText("Android could not open the installer. Check this device's installation settings.");
        }
    }

    // Accepts only a newer build of this package, signed with the installed app's certificates.
    public final void verifyApk(File file) throws PackageManager.NameNotFoundException, IOException {
        PackageManager packages = getPackageManager();
        // API 28 and later use the signing-certificate form that fills signingInfo; older versions
        // fill the signatures array.
        int flags = Build.VERSION.SDK_INT >= 28
                ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
        PackageInfo archive = packages.getPackageArchiveInfo(file.getAbsolutePath(), flags);
        PackageInfo installed = packages.getPackageInfo(getPackageName(), flags);
        // getPackageArchiveInfo returns null when the file cannot be parsed, which is rejected the
        // same way as a different package name.
        if (archive == null || !getPackageName().equals(archive.packageName)) throw new IOException("package");
        long archiveVersion = Build.VERSION.SDK_INT >= 28
                ? archive.getLongVersionCode() : archive.versionCode;
        long installedVersion = Build.VERSION.SDK_INT >= 28
                ? installed.getLongVersionCode() : installed.versionCode;
        // The archive must equal the advertised versionCode exactly and be newer than the
        // installed one: with 41 installed and 42 advertised, 42 passes, while 43 or 41 throws;
        // the device API level must also reach release.minSdk.
        if (archiveVersion != release.versionCode || archiveVersion <= installedVersion
                || Build.VERSION.SDK_INT < release.minSdk) throw new IOException("version");

        Signature[] expected;
        Signature[] actual;
        if (Build.VERSION.SDK_INT >= 28) {
            expected = archive.signingInfo == null ? null : archive.signingInfo.getApkContentsSigners();
            actual = installed.signingInfo == null ? null : installed.signingInfo.getApkContentsSigners();
        } else {
            expected = archive.signatures;
            actual = installed.signatures;
        }
        // Compares the archive's signers and the installed app's signers as sets, with equal
        // lengths required: {A} vs {A} passes, {A,B} vs {A} fails on length, {A,A} vs {A,B} fails
        // because the sets {A} and {A,B} differ, and an empty or null list always fails.
        if (expected == null || actual == null || expected.length == 0 || expected.length != actual.length
                || !new HashSet<>(Arrays.asList(expected)).equals(new HashSet<>(Arrays.asList(actual)))) {
            throw new IOException("signature");
        }
    }

    /**
     * Truncates instead of rounding: at density 2.625, 12 gives 31.5, which becomes 31.
     */
    public final int dp(int value) { return (int) (value * getResources().getDisplayMetrics().density); }
}

/*
 * Reads a target package, display name and feed URL from the intent and builds one screen whose
 * main button installs or opens that package and whose second button checks for updates.
 * updateView derives the button labels and status from two things: whether the package is
 * installed, and whether minimumVersionCode exceeds its installed versionCode. checkForUpdate
 * queues an UpdateCheckTask on a single-thread executor and sets checkingUpdate, which makes
 * updateView return early until the flag clears. launchInstaller may first send the user to the
 * unknown-sources settings, and onResume then continues or reports the outcome through
 * awaitingInstallPermission and launchedInstaller.
 */
package com.elsabex.lite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import core.ButtonClickListener;
import core.PostRunnable;
import core.ProgressBarView;
import core.UiHelper;
import core.ViewClickListener;

import tasks.UpdateCheckTask;

import x1.u_2;
import x1.v_2;

/** Installs, opens and updates a ULTV app named by the intent extras. */
public final class UltvAppsActivity extends Activity {
  /**
   * Needs at least two dot-separated segments, each starting with a letter: "com.example" passes,
   * while "example" and "1a.b" fail.
   */
  private static final String PACKAGE_PATTERN =
      "[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+";

  /**
   * Single thread, so update checks run one at a time in the order queued; shut down in onDestroy.
   */
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Main-thread handler used by post; its pending callbacks are removed in onDestroy.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final v_2 httpClient;

  public String packageName;
  public String displayName;
  public String feedUrl;
  public Button actionButton;
  public Button updateButton;
  public TextView status;
  public ProgressBarView progress;
  /**
   * Package file handed to the system installer; deleted in onDestroy when set.
   */
  public File installerFile;
  /**
   * True while a check runs; checkForUpdate ignores repeat calls and updateView leaves the buttons
   * and status alone.
   */
  public boolean checkingUpdate;
  /**
   * Set when launchInstaller sent the user to the install-sources settings; onResume clears it and
   * retries if permission is now granted.
   */
  public boolean awaitingInstallPermission;
  /**
   * Set once the installer intent starts; onResume clears it and reports when the package is still
   * missing.
   */
  public boolean launchedInstaller;
  /**
   * A value above the installed versionCode makes updateView offer "Update now".
   */
  public int minimumVersionCode;
  /**
   * Volatile so the write in onDestroy is visible to other threads that read it.
   */
  public volatile boolean destroyed;

  public UltvAppsActivity() {
    u_2 builder = new u_2();
    builder.h = false;
    builder.i = false;
    builder.b(15L);
    builder.c(30L);
    builder.a(3L, TimeUnit.MINUTES);
    httpClient = new v_2(builder);
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    UiHelper.applyTheme(this);
    super.onCreate(savedInstanceState);
    packageName = getIntent().getStringExtra("package");
    displayName = getIntent().getStringExtra("name");
    feedUrl = getIntent().getStringExtra("feed");
    // Finishes without building a UI when an extra is missing, the name fails PACKAGE_PATTERN, or
    // it names this app itself, so later code can rely on non-null fields; feedUrl may still be
    // empty.
    if (packageName == null || !packageName.matches(PACKAGE_PATTERN)
        || packageName.equals(getPackageName()) || displayName == null || feedUrl == null) {
      finish();
      return;
    }

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(dp(24), dp(20), dp(24), dp(20));
    root.setBackgroundColor(UiHelper.backgroundColor);
    root.addView(UiHelper.createHeader(this, new ButtonClickListener(this, 0)));

    ScrollView scroll = new ScrollView(this);
    LinearLayout content = new LinearLayout(this);
    content.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(content);
    // Height 0 with weight 1 gives the scroll area all space left under the header.
    root.addView(scroll, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

    text(content, displayName, 24, UiHelper.titleColor);
    text(content, "Install or open this ULTV app on your device.", 14, UiHelper.secondaryTextColor);
    // Starts empty; updateView and the install steps write their messages into it.
    status = text(content, "", 14, Color.WHITE);

    progress = new ProgressBarView(this, android.R.attr.progressBarStyleHorizontal);
    progress.setMax(100);
    progress.setVisibility(View.GONE);
    // Hidden until a non-silent check shows it; -1 is MATCH_PARENT width.
    content.addView(progress, new LinearLayout.LayoutParams(-1, dp(8)));

    actionButton = UiHelper.createButton(this, "Install " + displayName);
    actionButton.setFocusable(true);
    actionButton.setContentDescription("Install " + displayName);
    LinearLayout.LayoutParams action = new LinearLayout.LayoutParams(dp(260), dp(48));
    action.topMargin = dp(16);
    content.addView(actionButton, action);

    updateButton = UiHelper.createButton(this, "Check for updates");
    LinearLayout.LayoutParams update = new LinearLayout.LayoutParams(dp(260), dp(44));
    update.topMargin = dp(10);
    content.addView(updateButton, update);
    updateButton.setOnClickListener(new ViewClickListener(this, 0));
    actionButton.setOnClickListener(new ViewClickListener(this, 1));

    setContentView(root);
    // Sets labels and status before any check can run.
    updateView();
    // When UiHelper.isTv reports true, focus starts on the main button so it can be selected at
    // once.
    if (UiHelper.isTv(this)) actionButton.requestFocus();
  }

  @Override public final void onResume() {
    super.onResume();
    updateView();
    // Back from the settings screen: retry only if API 26+ now allows installs, otherwise tell the
    // user.
    if (awaitingInstallPermission) {
      awaitingInstallPermission = false;
      if (Build.VERSION.SDK_INT >= 26 && getPackageManager().canRequestPackageInstalls()) {
        launchInstaller();
      } else {
        status.setText("Installation permission was not granted. Select Install to try again.");
      }
    } else if (launchedInstaller) {
      launchedInstaller = false;
      if (!isInstalled()) {
        status.setText("Installation was not completed. Select Install to try again.");
      }
    }
    // Each resume of an installed package with a non-empty feed starts a silent check;
    // checkForUpdate's guard stops overlapping checks.
    if (!awaitingInstallPermission && isInstalled() && !feedUrl.isEmpty()) {
      checkForUpdate(true);
    }
  }

  @Override public final void onDestroy() {
    destroyed = true;
    httpClient.c.a();
    // shutdownNow interrupts a running task and drops queued ones; clearing the handler stops
    // queued posts from reaching the finished activity.
    executor.shutdownNow();
    mainHandler.removeCallbacksAndMessages(null);
    if (installerFile != null) installerFile.delete();
    super.onDestroy();
  }

  public final void updateView() {
    // Skipped before onCreate has built the buttons, and while a check owns the buttons and status
    // text.
    if (actionButton == null || checkingUpdate) return;
    boolean installed = isInstalled();
    boolean updateAvailable = false;
    if (installed) {
      try {
        // Any lookup failure, such as the package vanishing between calls, counts as no update.
        updateAvailable =
            minimumVersionCode > getPackageManager().getPackageInfo(packageName, 0).versionCode;
      } catch (Exception ignored) {
        updateAvailable = false;
      }
    }
    updateButton.setText(updateAvailable ? "Update now" : "Check for updates");
    updateButton.setContentDescription(updateButton.getText());
    // Shown only for an installed package with a non-empty feed URL.
    updateButton.setVisibility(!installed || feedUrl.isEmpty() ? View.GONE : View.VISIBLE);
    updateButton.setEnabled(true);
    actionButton.setEnabled(true);
    actionButton.setText((installed ? "Open " : "Install ") + displayName);
    actionButton.setContentDescription(actionButton.getText());
    status.setText(installed
        ? "Installed on this device."
        : "Install this app to get started. Android will ask you to confirm.");
  }

  public final void checkForUpdate(boolean silent) {
    if (checkingUpdate) return;
    checkingUpdate = true;
    actionButton.setEnabled(false);
    updateButton.setEnabled(false);
    status.setText(silent ? "Checking for updates\u2026" : "Checking app download\u2026");
    // Silent checks from onResume show only the status text; a manual check also shows the
    // indeterminate bar.
    progress.setVisibility(silent ? View.GONE : View.VISIBLE);
    progress.setIndeterminate(true);
    executor.execute(new UpdateCheckTask(this, silent, 3));
  }

  public final void launchInstaller() {
    // Does nothing until an installer file exists on disk.
    if (installerFile == null || !installerFile.isFile()) return;
    try {
      // On API 26+ installs need per-app permission; without it the user goes to this app's
      // settings page and onResume resumes the flow.
      if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
        awaitingInstallPermission = true;
        status.setText("Allow LiveTv+ Lite to install this app, then return here.");
        startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:" + getPackageName())));
        return;
      }
      // Authority is this app's package name plus ".updates"; a file outside that provider's paths
      // makes getUriForFile throw IllegalArgumentException, caught below.
      Uri apk = FileProvider.getUriForFile(this,
          getPackageName() + ".updates", installerFile);
      Intent install = new Intent(Intent.ACTION_VIEW)
          .setDataAndType(apk, "application/vnd.android.package-archive")
          .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      // The URI is also set as ClipData so the read grant covers it.
      install.setClipData(ClipData.newRawUri("ULTV app installer", apk));
      startActivity(install);
      launchedInstaller = true;
    } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
      awaitingInstallPermission = false;
      status.setText("The Android installer could not be opened. "
          + "Check installation permissions in Android settings.");
    }
  }

  public final boolean isInstalled() {
    try {
      getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException ignored) {
      return false;
    }
  }

  public final int dp(int value) {
    // Converts dp to pixels, rounding to nearest: 24 at density 2.0 gives 48.
    return Math.round(value * getResources().getDisplayMetrics().density);
  }

  /**
   * Builds a padded TextView with the size in sp, appends it to root and returns it so callers can
   * keep a reference.
   */
  public final TextView text(LinearLayout root, String value, int size, int color) {
    TextView view = new TextView(this);
    view.setText(value);
    view.setTextSize(size);
    view.setTextColor(color);
    view.setPadding(0, dp(10), 0, dp(8));
    root.addView(view);
    return view;
  }

  /**
   * Queues the action on the main thread inside a PostRunnable built with this activity; onDestroy
   * removes anything still queued.
   */
  public final void post(Runnable action) {
    mainHandler.post(new PostRunnable(2, this, action));
  }
}

/*
 * Watches every activity's lifecycle to share app-wide state. A count of started activities
 * detects the app coming to the foreground; on the first such start it raises sessionCount, may
 * auto-start the built-in VPN, and reloads the player settings, and 500 ms after the last stop it
 * posts stopTask. Each activity gets a frame-metrics listener on API 24 and up, and a
 * SessionTracker keyed by identity that is refreshed on a new session and torn down on destroy.
 * onCreate installs the crash handler, registers these callbacks, and schedules playlist and EPG
 * updates.
 */
package com.elsabex.lite;

import common.DelayedRunnable;
import common.ScheduledTask;

import tracking.VisibilityTracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import java.util.IdentityHashMap;

import core.EpgDataSource;
import core.ExceptionHandler;
import core.FrameMetrics;
import core.FrameMetricsListener;
import core.ProviderSettings;
import core.SessionTracker;
import core.UiHelper;

public class PlayerApplication extends Application implements Application.ActivityLifecycleCallbacks {
  // --- Activity lifecycle callbacks ---
  @Override
  public final void onActivityCreated(Activity a, Bundle s) {
    if (Build.VERSION.SDK_INT >= 24) {
      if (FrameMetrics.handler == null) { // listener callbacks run on a background-priority thread, off the UI thread
        HandlerThread worker = new HandlerThread("frame-metrics", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        worker.start();
        FrameMetrics.handler = new Handler(worker.getLooper()); // kept for the process; never torn down
      }
      Window window = a.getWindow();
      FrameMetricsListener listener = new FrameMetricsListener();
      FrameMetrics.listeners.put(window, listener); // remembered so it can be removed when the activity is destroyed
      window.addOnFrameMetricsAvailableListener(listener, FrameMetrics.handler);
    }
    // Every activity keeps the screen on and opens without a transition animation.
    a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    a.overridePendingTransition(0, 0);
    a.getWindow().setWindowAnimations(0);
  }

  @Override
  public final void onActivityDestroyed(Activity a) {
    if (Build.VERSION.SDK_INT >= 24) {
      Window w = a.getWindow();
      Window.OnFrameMetricsAvailableListener listener = (Window.OnFrameMetricsAvailableListener) FrameMetrics.listeners.remove(w);
      if (listener != null) {
        w.removeOnFrameMetricsAvailableListener(listener);
      }
    }
    // The tracker is removed, marked inactive, its request cancelled, its executor interrupted and
    // its handler queue cleared, so no work for the dead activity remains.
    SessionTracker t = frameTrackers.remove(a);
    if (t != null) {
      t.active = false;
      t.request.handle.cancel();
      t.executor.shutdownNow();
      t.handler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public final void onActivityPaused(Activity a) {
    // Compared first so that pausing a different activity does not clear the record of the one now
    // in front.
    if (foregroundActivity == a) {
      foregroundActivity = null;
      visibilityTracker.setForeground(false);
    }
    SessionTracker tracker = frameTrackers.get(a);
    if (tracker != null) tracker.active = false;
  }

  @Override
  public final void onActivityResumed(Activity a) {
    foregroundActivity = a;
    // The foreground flag is true only while MainActivity is the resumed activity.
    visibilityTracker.setForeground(a instanceof MainActivity);
    // Returning here skips the session logic, so lastSessionCount is not updated and the next
    // other activity to resume still sees a new session.
    if (a instanceof AppUpdateActivity) return;
    boolean newSession = lastSessionCount != sessionCount; // the app came back to the foreground since the last resume
    lastSessionCount = sessionCount;
    // get or create the tracker for the resumed activity
    SessionTracker tracker = frameTrackers.get(a);
    if (tracker == null) {
      tracker = new SessionTracker(a);
      frameTrackers.put(a, tracker);
    }
    tracker.active = true;
    // On a new session, any pending data is dropped and a refresh is started; otherwise only
    // pending data is flushed.
    if (newSession) {
      tracker.pending = null;
      tracker.refresh(false);
    } else if (tracker.pending != null) {
      tracker.flush();
    }
  }

  @Override public final void onActivitySaveInstanceState(Activity a, Bundle b) {}

  @Override
  public final void onActivityStarted(Activity a) {
    // A start within 500 ms of the last stop, for example when moving between activities, cancels
    // the queued stop.
    mainHandler.removeCallbacks(stopTask);
    // Post-increment, so before is 0 only when this is the first started activity.
    int before = startedCount++;
    if (before == 0 && firstStart) {
      sessionCount++;
      firstStart = false;
      if ((a.getSharedPreferences("vpn-options", Context.MODE_PRIVATE).getBoolean("ashburnAuto", false)) && !BuiltinVpn.running) {
        // VpnService.prepare returns null only when permission is already granted, so no
        // permission prompt is raised from here.
        if (VpnService.prepare(a) == null) BuiltinVpn.start(a);
      }
      if (player != null) {
        // The volatile field is read once into a local.
        ProviderSettings current = player;
        current.resumed = true; current.reload();
      }
    }
  }

  @Override
  public final void onActivityStopped(Activity a) {
    a.overridePendingTransition(0, 0);
    int after = --startedCount;
    if (after == 0) {
      // The stop work is delayed 500 ms so a quick switch to another activity can cancel it in
      // onActivityStarted.
      mainHandler.postDelayed(stopTask, 500);
    }
  }

  // --- State fields ---
  public boolean firstStart = true;
  /**
   * lastSessionCount starts at -1, so the first resume always differs from sessionCount and counts
   * as a new session.
   */
  public int startedCount, sessionCount, lastSessionCount = -1;
  public Activity foregroundActivity;
  public VisibilityTracker visibilityTracker;
  public volatile ProviderSettings player;
  public EpgDataSource playlistUpdater;
  public ScheduledTask scheduledTask;
  public String pendingUrl;
  /**
   * Keyed by reference identity, so each activity instance gets its own tracker.
   */
  public final IdentityHashMap<Activity, SessionTracker> frameTrackers = new IdentityHashMap<>();
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final DelayedRunnable stopTask = new DelayedRunnable(21, this);

  @Override
  public void onCreate() {
    super.onCreate();
    visibilityTracker = new VisibilityTracker(this);
    UiHelper.setup();
    // The previous default handler is passed along to ExceptionHandler.
    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, defaultHandler));
    registerActivityLifecycleCallbacks(this);
    PlaylistUpdates.scheduleNext(this);
    EpgUpdateJob.schedule(this);
  }
}

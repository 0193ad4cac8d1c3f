/*
 * Keeps up to three daily update times, stored as minutes after midnight, and arms a wake-up alarm
 * for the next one. When the alarm arrives, the receiver re-arms the alarm and schedules a
 * network-gated job for PlaylistUpdateJob with exponential backoff.
 */
package com.elsabex.lite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.StringJoiner;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import core.ProviderSettings;
import core.UiHelper;

public final class PlaylistUpdates extends BroadcastReceiver {
  @Override
  public final void onReceive(Context c, Intent i) {
    // The alarm is re-armed before the action check, so every broadcast delivered here schedules
    // the next time.
    scheduleNext(c);
    if (!ACTION_UPDATES.equals(i.getAction()))
      return;
    ((JobScheduler) c.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(
      new JobInfo.Builder(JOB_ID, new ComponentName(c, PlaylistUpdateJob.class))
        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        .setBackoffCriteria(TimeUnit.SECONDS.toMillis(30),
          JobInfo.BACKOFF_POLICY_EXPONENTIAL)
        .build());
  }

  public static void scheduleNext(Context c) {
    AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
    PendingIntent p = PendingIntent.getBroadcast(c, REQUEST_CODE,
      new Intent(c, PlaylistUpdates.class).setAction(ACTION_UPDATES),
      PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    // Cancelled first so that an empty time list leaves no alarm behind; the same request code and
    // action match the earlier PendingIntent.
    am.cancel(p);
    ArrayList<Integer> updates = loadTimes(c);
    if (updates.isEmpty())
      return;
    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
      UiHelper.computeNextTrigger(System.currentTimeMillis(), TimeZone.getDefault(),
        updates), p);
  }

  public static void setTimes(Context c, ArrayList<Integer> minutesOfDay) {
    // The count is checked before duplicates are removed, so four copies of 60 are rejected even
    // though only one time is distinct.
    if (minutesOfDay.size() > 3)
      throw new IllegalArgumentException("Maximum three updates");
    StringJoiner sj = new StringJoiner(",");
    // TreeSet sorts and removes duplicates, so [720, 60, 720] is stored as "60,720".
    for (Integer m : new TreeSet<>(minutesOfDay))
      sj.add(Integer.toString(m));
    ProviderSettings.getInstance(c).edit().putString("times", sj.toString()).apply();
    scheduleNext(c);
  }

  public static ArrayList<Integer> loadTimes(Context c) {
    TreeSet<Integer> minutes = new TreeSet<>();
    // With nothing stored, the default "720" gives a single noon update. Entries that are not
    // numbers or fall outside 0 to 1439 are skipped, and at most three distinct values are kept,
    // so "1500,30,abc" loads as [30].
    for (String t : ProviderSettings.getInstance(c).getString("times", "720").split(","))
      try {
        int m = Integer.parseInt(t);
        if (m >= 0 && m < 60 * 24 && minutes.size() < 3)
          minutes.add(m);
      } catch (NumberFormatException ex) {
      }
    return new ArrayList<>(minutes);
  }

  private static final String ACTION_UPDATES = "com.elsabex.lite.UPDATE";
  private static final int REQUEST_CODE = 12001;
  /**
   * Scheduling again with the same job id replaces a pending job, so repeated alarms do not pile
   * up jobs.
   */
  private static final int JOB_ID = 12001;
}

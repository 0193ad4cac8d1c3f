/*
 * Runs a scheduled playlist update on its own thread and reports the job as still running.
 * jobCounter is raised on every start and every stop, and each PlaylistJob receives the id from
 * its start.
 */
package com.elsabex.lite;

import common.DelayedRunnable;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.concurrent.atomic.AtomicInteger;

import core.EpgDataSource;
import core.PlaylistJob;

public final class PlaylistUpdateJob extends JobService {
  // --- State fields ---
  public volatile int jobCounter;
  public volatile EpgDataSource updater;

  @Override
  public final boolean onStartJob(JobParameters params) {
    int id = ++jobCounter;
    AtomicInteger nextThreadId = new AtomicInteger();
    PlaylistJob runnable = new PlaylistJob(this, id, params, 0);
    // nextThreadId is created fresh on each call, so the thread name always ends in 1.
    new Thread(new DelayedRunnable(15, runnable), "playlist-update-" + nextThreadId.incrementAndGet()).start();
    return true;
  }

  @Override
  public final boolean onStopJob(JobParameters params) {
    // The stop raises the counter so the running job's id no longer matches, closes the updater,
    // and returns true so the scheduler retries the job.
    jobCounter++;
    EpgDataSource u = updater;
    if (u != null) {
      u.close();
    }
    return true;
  }
}

/*
 * Schedules a persisted daily job that refreshes the guide data, and runs each execution on its
 * own thread after a delay. Every start and stop increments generation, and finishIfCurrent
 * reports completion only for the run whose captured value still matches. onStopJob cancels the
 * sync task's client and closes the data source through volatile fields that the running work
 * sets.
 */
package com.elsabex.lite;

import common.DelayedRunnable;

import B.JobBuilderHelper;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import r1.EpgSyncTask;
import r1.EpgSyncRunnable;
import core.EpgDataSource;

public final class EpgUpdateJob extends JobService {
    public volatile int generation;
    public volatile EpgSyncTask syncTask;
    public volatile EpgDataSource dataSource;

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        // Returns early if job 12002 is already pending, so repeated calls do not reschedule and
        // reset the period.
        for (JobInfo pending : scheduler.getAllPendingJobs())
            if (pending.getId() == 12002) return;
        JobInfo.Builder builder = new JobInfo.Builder(12002,
                new ComponentName(context, EpgUpdateJob.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true);
        if (Build.VERSION.SDK_INT >= 24)
            JobBuilderHelper.setDailyPeriodic(builder);
        else
            builder.setPeriodic(TimeUnit.DAYS.toMillis(1));
        scheduler.schedule(builder.build());
    }

    @Override public final boolean onStartJob(JobParameters params) {
        // The run keeps this value; a later stop or start makes it stale.
        int jobGeneration = ++generation;
        // A new counter is created per call, so the thread name always ends in 1.
        AtomicInteger sequence = new AtomicInteger();
        EpgSyncRunnable task = new EpgSyncRunnable(this, jobGeneration, params, 0);
        new Thread(new DelayedRunnable(15, task), "daily-guide-" + sequence.incrementAndGet()).start();
        // Returning true tells the scheduler the work continues on another thread and must end
        // with jobFinished.
        return true;
    }

    @Override public final boolean onStopJob(JobParameters params) {
        generation++;
        // Each volatile field is read once into a local, so a concurrent reset to null between the
        // check and the use cannot cause a NullPointerException.
        EpgSyncTask currentSyncTask = syncTask;
        if (currentSyncTask != null) currentSyncTask.httpClient.c.a();
        EpgDataSource currentSource = dataSource;
        if (currentSource != null) currentSource.close();
        // Returning true asks the scheduler to retry the job later.
        return true;
    }

    // Runs that were stopped or superseded do not report completion.
    public static void finishIfCurrent(EpgUpdateJob job, int jobGeneration,
                                       JobParameters params, boolean reschedule) {
        // With a run started at 3 and then stopped (generation 4), a later call with 3 does
        // nothing.
        if (jobGeneration == job.generation) job.jobFinished(params, reschedule);
    }
}

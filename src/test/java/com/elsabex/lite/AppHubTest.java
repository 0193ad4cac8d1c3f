/*
 * Runs the app's background work in a television-sized landscape configuration against
 * StandInServer. It covers what Home's start sets up, the account recheck on returning to the
 * foreground, the playlist and guide jobs, and the rules for update times. Jobs are driven by
 * calling onStartJob and onStopJob directly with parameters from params. Screen.waitFor awaits
 * results that arrive later, and Screen.run lets a fixed time pass. Update times are minutes after
 * local midnight, so 720 is noon.
 */
package com.elsabex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import app.iptv.Account;
import app.iptv.AccountStore;
import app.iptv.CacheRegistry;

import core.ProviderSettings;
import core.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;
import support.Screen;
import update.UpdateChecker;

/** PlayerApplication's life-cycle work and the scheduled playlist and guide updates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AppHubTest {
    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        CacheRegistry.clearAll();
        // Set as though a check were already running, so Home's automatic update check, which this
        // flag keeps from overlapping another, does not start during these tests.
        UpdateChecker.updateChecked = true;
        AccountStore.saveAccount(new Account("https://media-host.example:8443", "demo", "demo123"));
    }

    @After
    public void tearDown() {
        // Only the tests that open Home set this.
        if (home != null) home.pause().stop().destroy();
    }

    private static JobParameters params(int id) {
        // Only the job id is given; every other field is null, empty, zero or false.
        return new JobParameters(null, "", id, null, null, null, 0, false, false, false, null, null, null);
    }

    @Test
    public void startRunsTheHubForEveryScreenAndSchedulesTheUpdates() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = home.get();
        // Home keeps the screen on while it is shown.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Starting Home registered a frame tracker for this activity in the application's map.
        assertNotNull(LiteApp.instance.frameTrackers.get(activity));

        // The next alarm must equal computeNextTrigger for the single time 720, noon local time,
        // worked out from the current clock.
        long alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        assertEquals(UiHelper.computeNextTrigger(System.currentTimeMillis(), TimeZone.getDefault(), new ArrayList<>(List.of(720))), alarm);
        // Job 12002 is the guide update, the one guideUpdateFillsTheGuideCacheThatLiveTvReads
        // runs.
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(12002));
    }

    @Test
    public void comingBackToTheForegroundShowsARefusedAccount() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        Screen.run(1000);
        // The first account check passes and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // From here on player_api.php answers with an expired status; the host's port is not part
        // of the key.
        server.overrides.put("media-host.example/player_api.php", new MockResponse().setBody(
                "{\"user_info\": {\"auth\": 1, \"status\": \"Expired\"}}"));
        // Going to the background and coming back starts a fresh account check, which must show
        // the expiry as a toast.
        home.pause().stop();
        Screen.run(1000);
        home.start().resume();
        Screen.waitFor("the refusal", () -> "This subscription has expired.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void playlistUpdateFillsTheChannelListsAndFinishesTheJob() throws Exception {
        // The broadcast only schedules job 12001; the job itself is run below.
        new PlaylistUpdates().onReceive(app, new Intent("com.elsabex.lite.UPDATE"));
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(12001));

        PlaylistUpdateJob job = Robolectric.setupService(PlaylistUpdateJob.class);
        // true means the work goes on after onStartJob returns, and the job reports its own end.
        assertTrue(job.onStartJob(params(12001)));
        Screen.waitFor("the finished job", () -> shadowOf((JobService) job).getIsJobFinished());
        // A successful run asks for no retry.
        assertFalse(shadowOf((JobService) job).getIsRescheduleNeeded());
        // Six playlists and six genre lists come from the server's default answer.
        assertEquals(6, CacheRegistry.playlists.size());
        assertEquals(6, CacheRegistry.genres.size());

        // A run stopped before its answer arrives does not finish the job or store its lists.
        CacheRegistry.clearAll();
        PlaylistUpdateJob stopped = Robolectric.setupService(PlaylistUpdateJob.class);
        stopped.onStartJob(params(12001));
        // Stopped at once, before the server's answer has been handled.
        stopped.onStopJob(params(12001));
        Screen.run(2000);
        // After two seconds the job has neither called jobFinished nor stored playlists, so the
        // late answer was dropped.
        assertFalse(shadowOf((JobService) stopped).getIsJobFinished());
        assertNull(CacheRegistry.playlists);
    }

    @Test
    public void guideUpdateFillsTheGuideCacheThatLiveTvReads() throws Exception {
        EpgUpdateJob job = Robolectric.setupService(EpgUpdateJob.class);
        assertTrue(job.onStartJob(params(12002)));
        Screen.waitFor("the finished job", () -> shadowOf((JobService) job).getIsJobFinished());
        assertEquals(6, CacheRegistry.metaCache.size());
        // The server log holds six get_short_epg requests; the same count is checked again after
        // Live TV has opened.
        assertEquals(6, server.log.stream().filter(line -> line.contains("action=get_short_epg")).count());

        // Live TV's details show now/next from the cache, with no call of their own.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("section", 0)).setup();
        Screen.waitFor("the live tabs", () -> main.get().tabs.getItems().size() == 6);
        // Selects tab 1, then waits until its first row is bound.
        main.get().handleSelection(1);
        Screen.waitFor("the first row", () -> main.get().items.findViewHolderForAdapterPosition(0) != null);
        View row = main.get().items.findViewHolderForAdapterPosition(0).itemView;
        // Calls the row's focus listener directly, as a focus move from the remote would.
        row.getOnFocusChangeListener().onFocusChange(row, true);
        Screen.waitFor("now and next", () -> main.get().detailBody.getText().toString().startsWith("Now"));
        // Still the count from before the screen opened.
        assertEquals(6, server.log.stream().filter(line -> line.contains("action=get_short_epg")).count());
        main.pause().stop().destroy();
    }

    @Test
    public void updateTimesAreKeptSortedAtMostThreeAndBadOnesDropped() {
        // [720, 60, 720] is stored as [60, 720]: the duplicate is dropped and the list is sorted.
        PlaylistUpdates.setTimes(app, new ArrayList<>(List.of(720, 60, 720)));
        assertEquals(List.of(60, 720), PlaylistUpdates.loadTimes(app));
        try {
            // More than three times are refused with IllegalArgumentException.
            PlaylistUpdates.setTimes(app, new ArrayList<>(List.of(1, 2, 3, 4)));
            fail("four times accepted");
        } catch (IllegalArgumentException expected) {
        }
        // Written straight into the stored string, bypassing setTimes: 1500 and -5 are out of
        // range and x is not a number, so all three are dropped and only 60 loads.
        ProviderSettings.getInstance(app).edit().putString("times", "1500,x,60,-5").commit();
        assertEquals(List.of(60), PlaylistUpdates.loadTimes(app));
    }

    @Test
    public void nextTriggerIsTheNextStoredTimeOrTomorrow() {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        long day = 86_400_000L, hour = 3_600_000L;
        // At 11:00 UTC with noon stored, the trigger is noon the same day, 43,200,000 ms after the
        // epoch.
        assertEquals(12 * hour, UiHelper.computeNextTrigger(11 * hour, utc, new ArrayList<>(List.of(720))));
        // At exactly noon the same time is not taken again: the trigger is a day later, 86,400,000
        // + 43,200,000 ms.
        assertEquals(day + 12 * hour, UiHelper.computeNextTrigger(12 * hour, utc, new ArrayList<>(List.of(720))));
        // At 13:00 both stored times have passed, so the earliest, minute 60, is taken tomorrow:
        // 86,400,000 + 3,600,000 = 90,000,000 ms.
        assertEquals(day + hour, UiHelper.computeNextTrigger(13 * hour, utc, new ArrayList<>(List.of(60, 720))));
    }
}

/*
 * Drives the live player's channel report under Robolectric from start to finish. setUp saves an
 * account, puts one channel into AppState and creates PlayerActivity for live playback.
 * recordReport starts a report, checks that a pending entry is saved, and moves the paused main
 * looper past the recording. The tests then poll with waitFor for the toast that reports the send,
 * and check what the server received and whether the pending entry was removed.
 */
package com.elsabex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.iptv.Account;
import app.iptv.AccountStore;
import app.iptv.AppState;
import app.iptv.Channel;
import app.iptv.PlayerTask;
import app.iptv.ReportAction;
import app.iptv.ReportCategory;
import app.iptv.ReportDialogClickListener;
import app.iptv.ReportRecorder;

import java.io.Serializable;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** Channel problem report from the live player: record 30 s, save, send; a failed send stays saved and can be retried. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChannelReportTest {
    private StandInServer server;
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        ShadowToast.reset();
        // The account and the static channel list are written before the activity is built,
        // because setup() runs create, start and resume in one go with whatever they hold at that
        // moment.
        AccountStore.saveAccount(new Account("https://media-host.example:8443", "demo", "demo123"));
        AppState.channels = Arrays.asList(new Channel(101, 1, "Stand-in News", null, "1"));
        AppState.channelIndex = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("live", true);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        player = controller.get();
    }

    @After
    public void tearDown() {
        // Finishes the lifecycle so that each test leaves a destroyed activity before the next
        // setUp builds a new one.
        controller.pause().stop().destroy();
    }

    /**
     * Polls up to 800 times. Each round first runs the main-looper tasks due in the next 10 ms,
     * then checks the condition, then sleeps 10 ms of real time so background work can progress.
     * That allows about 8 s of looper time and 8 s of wall time before the test fails with the
     * given label.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    private SharedPreferences prefs() {
        return player.getSharedPreferences("channel-report", 0);
    }

    private void recordReport() throws Exception {
        // Simulates picking entry 0 in the report dialog. 101 is the same number as the first
        // argument of the only channel built in setUp.
        new ReportDialogClickListener(player, player.player, 101, (Serializable) ReportCategory.options, 1).onClick(null, 0);
        assertTrue(((ReportRecorder) player.playbackSession.recorder).recording);
        assertTrue(prefs().contains("pending"));
        // Playback goes on while the 30 seconds are recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Moving the looper 31 s, one second past the recording length, lets any task scheduled
        // for the 30-second mark run, so the recording must have stopped by now.
        assertFalse(((ReportRecorder) player.playbackSession.recorder).recording);
    }

    @Test
    public void aReportIsRecordedSavedAndSent() throws Exception {
        recordReport();
        // String.valueOf turns a missing toast into the string "null", so the poll keeps going
        // instead of throwing.
        waitFor("the send result", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Report sent"));
        assertEquals("Report sent. Reference: r-1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.diagnostics.reports.size());
        // Exactly one report reached the server, and its body carries completed set to true.
        assertTrue(server.diagnostics.reports.get(0).contains("\"completed\":true"));
        assertFalse(prefs().contains("pending"));
    }

    @Test
    public void aRefusedReportStaysSavedAndIsRetriedOrCleared() throws Exception {
        // From here on the server refuses reports, so the send that follows the recording fails
        // and the pending entry must survive.
        server.diagnostics.refuse = true;
        recordReport();
        waitFor("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Unable to send channel report"));
        assertTrue(prefs().contains("pending"));
        // A long select press now offers retry and clear.
        player.keyDown = true;
        new PlayerTask(player, 4).run();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Retry saved report", shadowOf(menu).getItems()[0].toString());
        assertEquals("Clear saved report", shadowOf(menu).getItems()[1].toString());
        // The refusal is lifted before ReportAction with 2 runs, so the retry succeeds and the
        // server's report count goes from zero to one.
        server.diagnostics.refuse = false;
        new ReportAction(player, 2).invoke();
        waitFor("the retry result", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Report sent"));
        assertEquals(1, server.diagnostics.reports.size());
        assertFalse(prefs().contains("pending"));
        // Clear removes a saved report.
        prefs().edit().putString("pending", "{}").commit();
        new ReportAction(player, 3).invoke();
        assertFalse(prefs().contains("pending"));
    }
}

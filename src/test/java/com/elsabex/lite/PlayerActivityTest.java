package com.elsabex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.iptv.Account;
import app.iptv.AccountStore;
import app.iptv.AppState;
import app.iptv.Channel;
import app.iptv.WatchItem;

import history.WatchHistoryStore;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.StandInServer;
import support.Screen;

/** The player (issue 5): live channels with the info bar and channel keys, and on-demand resume and saved progress. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlayerActivityTest {
    private static final Account DEMO = new Account("https://media-host.example:8443", "demo", "demo123");
    private StandInServer server;
    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        AccountStore.saveAccount(DEMO);
        AppState.channels = Arrays.asList(new Channel(101, 1, "Stand-in News", null, "1"), new Channel(102, 2, "Stand-in News 24", null, "1"));
        AppState.channelIndex = 0;
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    private PlayerActivity start(boolean live) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("live", live);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void liveChannelPlaysWithInfoBarAndChannelKeys() throws Exception {
        PlayerActivity player = start(true);
        assertEquals("Stand-in News", player.infoName.getText().toString());
        assertEquals("1", player.infoNumber.getText().toString());
        assertEquals(View.VISIBLE, player.infoBar.getVisibility());
        // The stream is the channel's .m3u8 on the IPTV server.
        waitFor("the live playlist request", () -> server.log.stream().anyMatch(l -> l.contains("/live/demo/demo123/101.m3u8")));
        // Now/next from get_short_epg, with the progress bar in thousandths.
        waitFor("the guide", () -> player.infoNow.getText().length() > 0 && player.infoNow.getText().toString().contains("–"));
        assertEquals(1000, player.infoProgress.getMax());
        assertTrue(player.infoNext.getText().toString().startsWith("Next"));
        // Down goes to the next channel of AppState.channels.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1, AppState.channelIndex);
        assertEquals("Stand-in News 24", player.infoName.getText().toString());
        waitFor("the next channel's playlist", () -> server.log.stream().anyMatch(l -> l.contains("/live/demo/demo123/102.m3u8")));
        // Up wraps back; the info bar hides after 5 s.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0, AppState.channelIndex);
        Screen.run(6000);
        assertEquals(View.GONE, player.infoBar.getVisibility());
    }

    @Test
    public void onDemandResumesShowsTheTitleAndSavesProgress() throws Exception {
        WatchItem item = new WatchItem("movie:1001", "Stand-in Movie", "https://media-host.example:8443/movie/demo/demo123/1001.mp4", 0L, 0L, "", "", "movie", "1001", "");
        AppState.playbackSession = item;
        AppState.lastError = item.url;
        AppState.searchQuery = item.title;
        AppState.lastTuneTime = 1500L;
        PlayerActivity player = start(false);
        assertEquals(1500L, player.resumePosition);
        assertEquals("Stand-in Movie", player.message.getText().toString());
        assertTrue(player.playerView.getUseController());
        waitFor("playback", () -> player.player.getPlaybackState() == 3);
        assertTrue(player.player.getCurrentPosition() >= 1500L);
        // Rotation keeps the position in the saved state.
        Bundle saved = new Bundle();
        player.onSaveInstanceState(saved);
        assertTrue(saved.getLong("position") >= 1500L);
        // Stop saves position and duration in the continue-watching store that My TV reads.
        controller.pause().stop();
        List<WatchItem> history = new WatchHistoryStore(player, DEMO).load();
        assertEquals(1, history.size());
        assertEquals("movie:1001", history.get(0).key);
        assertTrue(history.get(0).position >= 1500L);
        assertTrue(history.get(0).duration > 0L);
        controller.destroy();
        controller = null;
    }
}

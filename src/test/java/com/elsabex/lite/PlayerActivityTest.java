package com.elsabex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;
import support.Screen;

/** The player: live channels with the info bar and channel keys, on-demand resume and saved progress, VOD+ source fallback. */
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
        // AppState is static and outlives each test, so the two channels, the index and the
        // cleared fields are set afresh before every test; with ids 101 and 102, one Down moves
        // the index from 0 to 1 and one Up returns it to 0.
        AppState.channels = Arrays.asList(new Channel(101, 1, "Stand-in News", null, "1"), new Channel(102, 2, "Stand-in News 24", null, "1"));
        AppState.channelIndex = 0;
        AppState.repository = null;
        AppState.lastError = null;
    }

    @After
    public void tearDown() {
        // controller is null when a test has already destroyed its own activity, so teardown does
        // not pause and stop it a second time.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Polls at most 800 times, each time moving the looper clock 10 ms and then sleeping 10 ms of
     * real time so background IO can finish; it gives up after 8 s of looper time.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    private PlayerActivity start(boolean live) {
        // The boolean "live" extra picks channel playback over on-demand playback.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("live", live);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void liveChannelPlaysWithInfoBarAndChannelKeys() throws Exception {
        PlayerActivity player = start(true);
        // The info bar is filled from the channel at index 0 during setup, before any network
        // reply arrives.
        assertEquals("Stand-in News", player.infoName.getText().toString());
        assertEquals("1", player.infoNumber.getText().toString());
        assertEquals(View.VISIBLE, player.infoBar.getVisibility());
        // The stream is the channel's .m3u8 on the IPTV server.
        waitFor("the live playlist request", () -> server.log.stream().anyMatch(l -> l.contains("/live/demo/demo123/101.m3u8")));
        // Now/next from get_short_epg, with the progress bar in thousandths.
        waitFor("the guide", () -> player.infoNow.getText().length() > 0 && player.infoNow.getText().toString().contains("–"));
        // A maximum of 1000 means the bar's progress is set in thousandths of the current
        // programme.
        assertEquals(1000, player.infoProgress.getMax());
        assertTrue(player.infoNext.getText().toString().startsWith("Next"));
        // Down goes to the next channel of AppState.channels.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // The key is handled synchronously: the index and the name change before the new playlist
        // request shows in the log.
        assertEquals(1, AppState.channelIndex);
        assertEquals("Stand-in News 24", player.infoName.getText().toString());
        waitFor("the next channel's playlist", () -> server.log.stream().anyMatch(l -> l.contains("/live/demo/demo123/102.m3u8")));
        // Up wraps back; the info bar hides after 5 s.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0, AppState.channelIndex);
        // Six seconds of looper time, in 100 ms steps, passes the 5 s hide delay.
        Screen.run(6000);
        assertEquals(View.GONE, player.infoBar.getVisibility());
    }

    @Test
    public void onDemandResumesShowsTheTitleAndSavesProgress() throws Exception {
        // The AppState fields set below are what the player reads at start: lastTuneTime becomes
        // resumePosition (1500 ms) and searchQuery becomes the shown title, as the assertions
        // after start() show.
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
        // Playback starts at the resume point or later, not from zero.
        assertTrue(player.player.getCurrentPosition() >= 1500L);
        // Rotation keeps the position in the saved state.
        Bundle saved = new Bundle();
        // Calls the save hook directly, as a rotation would, and reads the "position" key it
        // writes.
        player.onSaveInstanceState(saved);
        assertTrue(saved.getLong("position") >= 1500L);
        // Stop saves position and duration in the continue-watching store that My TV reads.
        controller.pause().stop();
        List<WatchItem> history = new WatchHistoryStore(player, DEMO).load();
        assertEquals(1, history.size());
        assertEquals("movie:1001", history.get(0).key);
        assertTrue(history.get(0).position >= 1500L);
        assertTrue(history.get(0).duration > 0L);
        // Destroyed here and nulled so tearDown does not repeat the lifecycle calls.
        controller.destroy();
        controller = null;
    }

    /** The stand-in's file name of a VOD+ source of the first movie (stubs.VodPlus: its id is a hash of type, title and quality). */
    private static String source(String quality) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(("movie:tt9000001:" + quality).getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash) + ".mp4";
    }

    @Test
    public void vodPlusTriesLowerSourcesThenSaysUnavailable() throws Exception {
        // From VOD+: the first movie, Play (LibraryActivity sets AppState and starts the player).
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, new Intent().putExtra("mode", "vod")).setup().get();
        Screen.waitFor("movies", () -> library.items.size() == 4);
        library.items.get(0).clickAction.invoke();
        Screen.waitFor("the details", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.waitFor("the 1080p source", () -> AppState.lastError != null);
        // 1080p answers 404, 720p never answers (buffering), 480p is not a video.
        String media = AppState.lastError.replaceFirst("^https://(.*/)[^/]*$", "$1");
        assertEquals(media + source("1080p"), AppState.lastError.substring(8));
        // Overrides are keyed by host and path without the scheme, and they must be in place
        // before the player is built below, because its first request is for the 1080p source.
        server.overrides.put(media + source("1080p"), new MockResponse().setResponseCode(404));
        server.overrides.put(media + source("720p"), new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.overrides.put(media + source("480p"), new MockResponse().setBody("not a video"));
        // Computed here, outside the lambdas, because source() throws a checked exception that a
        // BooleanSupplier cannot throw.
        String at720 = source("720p"), at480 = source("480p");
        controller = Robolectric.buildActivity(PlayerActivity.class, shadowOf(library).getNextStartedActivity()).setup();
        PlayerActivity player = controller.get();
        // The 404 has already moved the player on to 720p, whose request never gets a reply.
        Screen.waitFor("the 720p source", () -> AppState.lastError.endsWith(at720) && player.player.getPlaybackState() == 2);
        // Still buffering 20 s later (well before the stalled read times out): the next lower source;
        // when it fails too, none is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // Real time for the 480p request to get its non-video body and fail.
        Screen.run(2000);
        assertTrue(AppState.lastError.endsWith(at480));
        Screen.waitFor("the message", () -> player.message.getVisibility() == View.VISIBLE);
        assertEquals("This title is unavailable. Press Back to try another.", player.message.getText().toString());
        // A full press, down and then up, is sent to the player.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }
}

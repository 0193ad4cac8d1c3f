/*
 * Checks GuideActivity's programme grid against StandInServer. Each test opens the activity
 * through open, which waits until the expected number of channels is listed, and then reads the
 * activity's fields directly: channels, cache, window start, selected time and the details text.
 * GuideView rows built by row send key presses and clicks, GuideActionHandler instances run
 * toolbar actions, and the server log shows which guide requests were made. setUp wipes server
 * state and every registered cache, so schedules loaded by one test cannot satisfy another test's
 * waits.
 */
package com.elsabex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import app.iptv.Account;
import app.iptv.AccountStore;
import app.iptv.AppState;
import app.iptv.CacheRegistry;
import app.iptv.CachedPrograms;
import app.iptv.Channel;
import app.iptv.GuideActionHandler;
import app.iptv.GuideView;
import app.iptv.ProgramCell;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;
import support.Screen;

/** The TV Guide against the stand-in server, signed in as demo. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    /**
     * Half an hour in milliseconds. Dividing by it and multiplying back floors a time to the half
     * hour, so 4,000,000 ms becomes 3,600,000.
     */
    private static final long HALF_HOUR = 1800000L;
    private StandInServer server;
    private ActivityController<GuideActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        CacheRegistry.clearAll();
        ShadowAlertDialog.reset();
        AccountStore.saveAccount(new Account("https://media-host.example:8443", "demo", "demo123"));
    }

    @After
    public void tearDown() {
        // controller is null when a test never opened the guide, or when it destroyed its activity
        // itself and cleared the field.
        if (controller != null) controller.pause().stop().destroy();
    }

    private GuideActivity open(int channels) throws Exception {
        controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = controller.get();
        Screen.settle(channels + " channels", () -> guide.channels.size() == channels);
        return guide;
    }

    private long shortEpgCalls() {
        // Counts short-guide requests in the server log. Comparing counts before and after an
        // action shows whether new requests were made.
        return server.log.stream().filter(line -> line.contains("action=get_short_epg")).count();
    }

    private GuideView row(GuideActivity guide, int index) {
        // The view is built on the activity but is not added to a layout here. It only serves to
        // send keys and clicks for the given channel.
        GuideView view = new GuideView(guide);
        view.setChannel(guide.channels.get(index));
        return view;
    }

    @Test
    public void rowsLoadTheirProgrammesAndTheFocusedOneShowsDetails() throws Exception {
        GuideActivity guide = open(6);
        Channel news = guide.channels.get(0);
        Screen.settle("the first row's guide", () -> guide.cache.get(news.id) != null);
        CachedPrograms cached = guide.cache.get(news.id);
        assertTrue(!cached.failed && !cached.programs.isEmpty());
        assertTrue(server.log.stream().anyMatch(line -> line.contains("action=get_short_epg") && line.contains("limit=16")));
        // The rows near the screen are loaded; each is cached, so a second pass asks for nothing.
        Screen.settle("all rows", () -> guide.cache.size() == 6);
        long calls = shortEpgCalls();
        guide.loadVisibleSchedules();
        // Equal counts show that the second loadVisibleSchedules pass was answered entirely from
        // the cache.
        assertEquals(calls, shortEpgCalls());

        // The first row takes the focus (FocusFirstItem) and the details show its programme.
        Screen.settle("the first row focused", () -> guide.focusIndex == news.id);
        ProgramCell cell = guide.findSegment(news);
        assertNotNull(cell.program);
        String details = guide.details.getText().toString();
        // The details text must start with the channel name and a separator, and must name the
        // programme of the focused cell.
        assertTrue(details, details.startsWith(news.name + "  ·  ") && details.contains(cell.program.title));
    }

    @Test
    public void pagingMovesTheWindowAndStopsAtNowAndSixHoursAhead() throws Exception {
        GuideActivity guide = open(6);
        GuideView view = row(guide, 0);
        long now = System.currentTimeMillis() / HALF_HOUR * HALF_HOUR;
        // 21 and 22 are Android's D-pad left and right key codes.
        KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, 21);
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, 22);

        // At the first cell of the current window, Left cannot page back: the selection stays put.
        guide.selectedTime = guide.windowStart;
        view.onKeyDown(21, left);
        assertEquals(now, guide.windowStart);
        assertEquals(now, guide.selectedTime);

        // Right past the last cell pages forward, up to six hours ahead.
        for (int page = 0; page < 10; page++) {
            // windowStart + 7,199,999 is the last millisecond of a two-hour window (7,200,000 ms),
            // so every press is made on the last cell and tries to page forward.
            guide.selectedTime = guide.windowStart + 7199999L;
            view.onKeyDown(22, right);
        }
        // 6 × 3,600,000 ms is six hours. The window stops there, however many of the ten presses
        // remain.
        assertEquals(now + 6 * 3600000L, guide.windowStart);
        long last = guide.windowStart + 7199999L;
        guide.selectedTime = last;
        view.onKeyDown(22, right);
        assertEquals(now + 6 * 3600000L, guide.windowStart);
        // At the cap, Right neither pages nor moves the selection.
        assertEquals(last, guide.selectedTime);

        // Left past the first cell pages back to the previous window's last cell.
        guide.selectedTime = guide.windowStart;
        view.onKeyDown(21, left);
        assertTrue(guide.windowStart < now + 6 * 3600000L);
        // After paging back, the selection sits on the last millisecond of the earlier window.
        assertEquals(guide.windowStart + 7199999L, guide.selectedTime);
    }

    @Test
    public void groupsNowAndRefresh() throws Exception {
        GuideActivity guide = open(6);
        // Favorites are the Live TV favourites of this account.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("https://media-host.example:8443\ndemo".getBytes("UTF-8"));
        // The key is the SHA-256 of the server address, a newline and the user name, written as
        // two hex characters per byte: 32 bytes become 64 characters, and a byte of -1 is written
        // as ff.
        StringBuilder key = new StringBuilder();
        for (byte b : digest) key.append(String.format("%02x", b));
        guide.getSharedPreferences("channel_favorites", 0).edit().putStringSet(key.toString(), Collections.singleton("201")).commit();

        new GuideActionHandler(guide, 1).invoke();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The group list has All channels at 0, Favorites at 1 and Sports at 3; position 2 is not
        // checked.
        assertEquals("All channels", dialog.getListView().getAdapter().getItem(0).toString());
        assertEquals("\u2605 Favorites", dialog.getListView().getAdapter().getItem(1).toString());
        assertEquals("Sports", dialog.getListView().getAdapter().getItem(3).toString());
        shadowOf(dialog).clickOnItem(3);
        // Choosing Sports leaves two channels and puts the group name on the button.
        assertEquals(2, guide.channels.size());
        assertEquals("Sports", guide.allChannelsButton.getText().toString());

        new GuideActionHandler(guide, 1).invoke();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, guide.channels.size());
        assertEquals(201, guide.channels.get(0).id);

        // Now: back to the current half hour, the selection at the current time.
        guide.refreshWindow(guide.windowStart + 4 * 3600000L);
        // The window was moved four hours ahead first, so the Now action has something to undo.
        new GuideActionHandler(guide, 2).invoke();
        long now = System.currentTimeMillis();
        assertEquals(now / HALF_HOUR * HALF_HOUR, guide.windowStart);
        // A one-minute margin covers the time between running the action and reading the clock.
        assertTrue(Math.abs(now - guide.selectedTime) < 60000L);

        // Refresh: the cache is cleared and the rows load again.
        Screen.settle("the row's guide", () -> guide.cache.get(201) != null);
        // The first load is awaited before this baseline count, so that load cannot be mistaken
        // for the reload.
        long calls = shortEpgCalls();
        new GuideActionHandler(guide, 3).invoke();
        // Both a higher request count and a fresh entry for 201 are required, because Refresh
        // empties the cache before the rows load again.
        Screen.settle("a reload", () -> shortEpgCalls() > calls && guide.cache.get(201) != null);
    }

    @Test
    public void okOnAProgrammeOffersWatchLiveAndRecord() throws Exception {
        GuideActivity guide = open(6);
        Channel news = guide.channels.get(0);
        Screen.settle("the row's guide", () -> guide.cache.get(news.id) != null);
        GuideView view = row(guide, 0);
        String title = guide.findSegment(news).program.title;

        view.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread tasks so the started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(guide).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("live", false));
        // Index 0, because the row used belongs to the first channel.
        assertEquals(0, AppState.channelIndex);

        view.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Record in Cloud DVR", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Screen.settle("the recording", () -> guide.details.getText().toString().equals("Recording scheduled: " + title));
        assertTrue(server.log.stream().anyMatch(line -> line.startsWith("apps.media-host.example POST /epg/v1/cloud/create")));
    }

    @Test
    public void noChannelsAndAFailedRow() throws Exception {
        // An empty array as the channel list makes open wait for zero channels.
        server.overrides.put("media-host.example/player_api.php", new MockResponse().setBody("[]"));
        GuideActivity empty = open(0);
        Screen.settle("the empty message", () -> empty.details.getText().toString().equals("No channels available"));
        controller.pause().stop().destroy();
        // Cleared so that tearDown cannot destroy this activity again if the second open fails
        // before it replaces the controller.
        controller = null;

        // The same resets as in setUp, so the second open can list six channels again.
        server.reset();
        CacheRegistry.clearAll();
        GuideActivity guide = open(6);
        // With the server down and the cache emptied, reload must store a failed entry for 101
        // rather than leave the entry missing.
        server.down = true;
        guide.cache.clear();
        guide.reload();
        Screen.settle("failed rows", () -> guide.cache.get(101) != null && guide.cache.get(101).failed);
        Channel news = guide.channels.get(0);
        // updateDetails is called directly, so the failure text for the first channel is checked
        // without waiting for focus.
        GuideActivity.updateDetails(guide, news);
        assertTrue(guide.details.getText().toString().contains("Guide unavailable"));
        // The others go on: once the server answers again, Refresh loads them.
        server.down = false;
        // Refresh after recovery replaces the failed entry with a loaded one, and the other rows
        // load again too.
        new GuideActionHandler(guide, 3).invoke();
        Screen.settle("loaded rows", () -> guide.cache.get(101) != null && !guide.cache.get(101).failed);
    }
}

/*
 * Exercises LibraryActivity in the sections chosen by its mode extra (vod, my, dvr and guide)
 * against StandInServer, with a saved account. Each test opens the activity with open and waits
 * through Screen.waitFor on its fields (items, finished, loading and the status text). It drives
 * the activity with LibraryActionTask actions, the items' click actions and the latest
 * AlertDialog. Playback is checked without a real player: the started intent must name
 * PlayerActivity, and the chosen address and watch entry are read back from AppState. setUp clears
 * AppState's session and lastError, so values left over from an earlier test cannot satisfy a
 * wait.
 */
package com.elsabex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import app.iptv.Account;
import app.iptv.AccountStore;
import app.iptv.AppState;
import app.iptv.ContentItem;
import app.iptv.LibraryActionTask;
import app.iptv.VodTitle;
import app.iptv.WatchItem;

import history.WatchHistoryStore;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Job;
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

/** LibraryActivity: VOD+, My TV and Cloud DVR against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {
    /**
     * One address for both sign-in and the favourites key, so the key matches the account the
     * activity loads.
     */
    private static final String SERVER = "https://media-host.example:8443";
    private StandInServer server;
    private ActivityController<LibraryActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        ShadowAlertDialog.reset();
        AppState.playbackSession = null;
        AppState.lastError = null;
        // Every test starts signed in as demo. A test that needs another account saves it before
        // opening the activity.
        signIn("demo", "demo123");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private static void signIn(String user, String password) {
        AccountStore.saveAccount(new Account(SERVER, user, password));
    }

    private LibraryActivity open(String mode) {
        // The mode extra picks the section. setup() creates, starts and resumes the activity at
        // once, so loading may begin before this returns.
        controller = Robolectric.buildActivity(LibraryActivity.class, new Intent().putExtra("mode", mode)).setup();
        return controller.get();
    }

    private static String status(LibraryActivity library) {
        return library.status.getText().toString();
    }

    private static String titles(LibraryActivity library) {
        StringBuilder out = new StringBuilder();
        // Puts a bar after every title: four titles give four bars, and an empty list gives an
        // empty string.
        for (ContentItem item : library.items) out.append(item.title).append('|');
        return out.toString();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent started(LibraryActivity library) {
        // Robolectric hands out each started intent only once, so every call returns a newer start
        // or null.
        return shadowOf(library).getNextStartedActivity();
    }

    @Test
    public void vodPagesTitlesAndTheToolbarSwitchesLists() throws Exception {
        LibraryActivity library = open("vod");
        // Pages of 3 from the catalogue until one is empty: all 4 movies.
        Screen.waitFor("all movies", () -> library.finished && !library.loading && library.items.size() == 4);
        // The wait also requires finished and not loading, so it cannot pass while another page is
        // still on its way.
        assertEquals("Plus Runner|Plus Comedy Club|Plus Stars|Plus Quiet Road|", titles(library));
        // The status line shows the count, a middle dot and the hint.
        assertEquals("4 titles \u00b7 Select a title to play", status(library));
        String screen = Screen.text(library);
        for (String button : new String[]{"\u2039 Home", "Trending movies", "Trending TV", "In theaters", "Categories", "Search"}) {
            assertTrue(button, screen.contains(button));
        }

        // After this action the list holds the two series. The next action gives the two titles in
        // theaters, and the server log confirms a theaters request.
        new LibraryActionTask(library, 3).invoke();
        Screen.waitFor("series", () -> library.finished && !library.loading && library.items.size() == 2);
        assertEquals("Plus Station|Plus Kitchen|", titles(library));

        new LibraryActionTask(library, 4).invoke();
        Screen.waitFor("in theaters", () -> library.finished && !library.loading && library.items.size() == 2);
        assertEquals("Plus Runner|Plus Stars|", titles(library));
        assertTrue(server.log.stream().anyMatch(line -> line.contains("vodplus/theaters")));

        // Categories: the movie genres of the manifest; a pick filters the list.
        new LibraryActionTask(library, 5).invoke();
        // The genre list is waited for rather than read at once, because the dialog appears only
        // after its load.
        Screen.waitFor("the genre dialog", () -> dialog() != null && dialog().isShowing());
        assertEquals("Action|Comedy|Drama|Sci-Fi|", Screen.items(dialog()));
        // Item 1 is Comedy, which leaves one title.
        shadowOf(dialog()).clickOnItem(1);
        Screen.waitFor("comedies", () -> library.finished && !library.loading && library.items.size() == 1);
        assertEquals("Plus Comedy Club|", titles(library));

        // Search: a dialog whose query reloads the list (within the chosen genre, so first back to
        // all trending movies).
        new LibraryActionTask(library, 2).invoke();
        Screen.waitFor("all movies", () -> library.finished && !library.loading && library.items.size() == 4);
        // Clearing the dialog record makes dialog() return either the search dialog or null, never
        // the genre dialog left from earlier.
        ShadowAlertDialog.reset();
        new LibraryActionTask(library, 6).invoke();
        AlertDialog search = dialog();
        assertEquals("Search VOD+", shadowOf(search).getTitle().toString());
        ((EditText) shadowOf(search).getView()).setText("quiet");
        // The query has been typed into the dialog's own view, cast to EditText, before the
        // positive button runs the search.
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.waitFor("the search", () -> library.finished && !library.loading && library.items.size() == 1);
        assertEquals("Plus Quiet Road|", titles(library));

        new LibraryActionTask(library, 1).invoke();
        assertTrue(library.isFinishing());
    }

    @Test
    public void aSlowPageThatFailsAfterASwitchLeavesTheNewList() throws Exception {
        // The first movie page answers with status 500 after a one-second header delay, so it is
        // still pending when the test switches lists.
        server.overrides.put("v3-cinemeta.strem.io/catalog/movie/top/skip=0.json",
                new MockResponse().setResponseCode(500).setHeadersDelay(1, TimeUnit.SECONDS));
        LibraryActivity library = open("vod");
        // The slow first load's job is kept so the test can wait until it has finished.
        Job stale = library.loadJob;
        new LibraryActionTask(library, 3).invoke();
        // The wait requires the stale job to be done as well as the new list. By then the late
        // failure has had its chance to overwrite the list and the status, and the asserts show
        // that it did not.
        Screen.waitFor("series and the stale page", () -> stale.isCompleted() && library.finished && !library.loading);
        assertEquals("Plus Station|Plus Kitchen|", titles(library));
        assertEquals("2 titles \u00b7 Select a title to play", status(library));
    }

    @Test
    public void aMoviePlaysItsBestStreamWithResume() throws Exception {
        LibraryActivity library = open("vod");
        Screen.waitFor("movies", () -> library.items.size() == 4);
        // clickAction is invoked directly, in place of a click on the item's view.
        library.items.get(0).clickAction.invoke();
        Screen.waitFor("the details", () -> dialog() != null && dialog().isShowing());
        AlertDialog details = dialog();
        assertEquals("Plus Runner", shadowOf(details).getTitle().toString());
        assertEquals("Play", details.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The status falls back to the bare hint once the stream is chosen, and AppState.lastError
        // then holds the chosen address.
        Screen.waitFor("the player", () -> "Select a title to play".equals(status(library)) && AppState.lastError != null);
        Intent player = started(library);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The default is true, so a missing extra also fails this check: a movie must start as
        // non-live playback.
        assertFalse(player.getBooleanExtra("live", true));
        // The 1080p source of the VOD+ service, resolved on its media address.
        String url = AppState.lastError;
        assertTrue(url, url.startsWith("https://media.example/native/v1/media/") && url.contains("/vodplus/") && url.endsWith(".mp4"));
        assertEquals("Plus Runner", AppState.searchQuery);
        // AppState.repository must be set, and AppState.client must be the activity's own
        // repository.
        assertTrue(AppState.repository != null && AppState.client == library.repository);
        WatchItem watch = AppState.playbackSession;
        // The watch key joins the plus prefix, the type and the title id.
        assertEquals("plus:movie:tt9000001", watch.key);
        assertEquals("tt9000001", watch.vodId);
    }

    @Test
    public void aSeriesShowsSeasonsThenEpisodes() throws Exception {
        LibraryActivity library = open("vod");
        new LibraryActionTask(library, 3).invoke();
        Screen.waitFor("series", () -> library.finished && library.items.size() == 2);
        library.items.get(0).clickAction.invoke();
        Screen.waitFor("the seasons", () -> dialog() != null && dialog().isShowing());
        // A series lists its seasons first. Picking one shows its episodes under a title made of
        // the series name and the season.
        assertEquals("Season 1|Season 2|", Screen.items(dialog()));
        shadowOf(dialog()).clickOnItem(0);
        AlertDialog episodes = dialog();
        assertEquals("Plus Station \u00b7 Season 1", shadowOf(episodes).getTitle().toString());
        assertEquals("1. Episode 1|2. Episode 2|3. Episode 3|", Screen.items(episodes));
        shadowOf(episodes).clickOnItem(0);
        Screen.waitFor("the player", () -> AppState.lastError != null && AppState.playbackSession != null);
        assertEquals(PlayerActivity.class.getName(), started(library).getComponent().getClassName());
        // Picking episode 1 of season 1 gives the title id with season and episode appended.
        // nextUrl names episode 2 of the same season, the entry listed after the pick.
        assertEquals("tt9000101:1:1", AppState.playbackSession.vodId);
        assertEquals("vodplus:tt9000101:1:2", AppState.playbackSession.nextUrl);
    }

    @Test
    public void noStreamAndLoadErrorsShowTheStatusLine() throws Exception {
        LibraryActivity library = open("vod");
        Screen.waitFor("movies", () -> library.items.size() == 4);
        // launchCategory is called directly with a title that the loaded list did not contain.
        LibraryActivity.launchCategory(library, new VodTitle("tt0000000", "movie", "Nothing", "", ""), "tt0000000", null, 0L, 12);
        Screen.waitFor("the message", () -> status(library).startsWith("No playable source"));
        assertEquals("No playable source. Try another title. \u00b7 Select Refresh or a category to retry.", status(library));
        // started returns null, so no activity was launched.
        assertEquals(null, started(library));
    }

    private static String favouritesKey(String user) throws Exception {
        // SHA-256 of the address, a newline and the user name, written as two hex characters per
        // byte: 32 bytes become 64 characters.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((SERVER + "\n" + user).getBytes("UTF-8"));
        StringBuilder key = new StringBuilder();
        for (byte b : digest) key.append(String.format("%02x", b));
        return key.toString();
    }

    @Test
    public void myTvShowsFavouritesAndContinueWatching() throws Exception {
        // With no favourites and no history, the section shows its empty text. That activity is
        // destroyed before any data is added.
        LibraryActivity empty = open("my");
        Screen.waitFor("the empty text", () -> status(empty).startsWith("No favourite"));
        controller.pause().stop().destroy();

        Account account = AccountStore.loadAccount();
        // The destroyed activity still serves as the context for writing the favourites preference
        // and the history.
        empty.getSharedPreferences("channel_favorites", 0).edit().putStringSet(favouritesKey("demo"), Collections.singleton("201")).commit();
        new WatchHistoryStore(empty, account).save(new WatchItem("plus:movie:tt9000003", "Plus Stars", "", 600000L, 1200000L,
                "", "Plus Stars", "movie", "tt9000003", ""), false);

        LibraryActivity library = open("my");
        Screen.waitFor("the section", () -> library.items.size() == 1 && !((List) library.sentinel).isEmpty());
        assertEquals("Stand-in Sports", ((app.iptv.Channel) ((List) library.sentinel).get(0)).name);
        ContentItem item = library.items.get(0);
        assertEquals("Plus Stars", item.title);
        // 600,000 / 1,200,000 = 0.5, shown as a progress of 50.
        assertEquals(50, item.progress);
        assertTrue(item.image, item.image.startsWith("https://v3-cinemeta.strem.io/poster/"));
        String screen = Screen.text(library);
        assertTrue(screen, screen.contains("Favorite channels"));

        // A favourite plays live; a title to continue resumes through VOD+.
        Screen.waitFor("the favourite card", () -> library.favoriteList.getChildCount() == 1);
        library.favoriteList.getChildAt(0).performClick();
        Intent live = started(library);
        assertTrue(live.getBooleanExtra("live", false));
        assertEquals(0, AppState.channelIndex);

        item.clickAction.invoke();
        Screen.waitFor("the player", () -> AppState.lastError != null && started(library) != null);
        // The resume point equals the saved 600,000 ms.
        assertEquals(600000L, AppState.lastTuneTime);
        assertEquals("plus:movie:tt9000003", AppState.playbackSession.key);

        // Back from the player, the section loads again (the player saved another title).
        new WatchHistoryStore(library, account).save(new WatchItem("plus:movie:tt9000001", "Plus Runner", "", 60000L, 1200000L,
                "", "Plus Runner", "movie", "tt9000001", "poster"), false);
        // Stopping and restarting makes the activity resume again, which reloads the section with
        // both titles; the title saved last is listed first.
        controller.pause().stop().restart().start().resume();
        Screen.waitFor("the reload", () -> library.items.size() == 2);
        assertEquals("Plus Runner|Plus Stars|", titles(library));
    }

    @Test
    public void cloudDvrListsPlaysDeletesAndStops() throws Exception {
        LibraryActivity library = open("dvr");
        // Four recordings, one in each state: ready, recording, scheduled and cancelled.
        Screen.waitFor("the recordings", () -> library.items.size() == 4);
        assertEquals("Morning News|Match Day|Cartoon Time|Debate Night|", titles(library));
        assertTrue(library.items.get(0).subtitle.startsWith("ready \u00b7 "));
        assertTrue(library.items.get(1).subtitle.startsWith("recording"));
        assertEquals("scheduled", library.items.get(2).subtitle);
        assertTrue(library.items.get(3).subtitle.startsWith("cancelled"));
        assertTrue(Screen.text(library).contains("Refresh"));

        // Play a ready recording, after the server has dropped the session: the client signs in again.
        server.reset();
        library.items.get(0).clickAction.invoke();
        // A ready recording offers Play and Delete, and item 0 plays it.
        assertEquals("Play|Delete|", Screen.items(dialog()));
        shadowOf(dialog()).clickOnItem(0);
        Screen.waitFor("the player", () -> AppState.lastError != null);
        // The media address is read from AppState.lastError, as in the VOD tests.
        assertEquals("https://apps.media-host.example/epg/v1/cloud/media/rec-1.mp4", AppState.lastError);
        assertEquals(PlayerActivity.class.getName(), started(library).getComponent().getClassName());

        // Stop the running one, after the confirmation.
        library.items.get(1).clickAction.invoke();
        // A running recording offers Stop in place of Play. Stopping also needs the positive
        // button of a confirmation dialog.
        assertEquals("Stop recording|Delete|", Screen.items(dialog()));
        shadowOf(dialog()).clickOnItem(0);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the stop the list still holds four recordings, and the second is now cancelled.
        Screen.waitFor("the stop", () -> library.items.size() == 4 && library.items.get(1).subtitle.startsWith("cancelled"));

        // Delete one.
        library.items.get(2).clickAction.invoke();
        // Item 1 is Delete. Once it is confirmed, the scheduled recording is gone and three
        // remain.
        shadowOf(dialog()).clickOnItem(1);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.waitFor("the delete", () -> library.items.size() == 3);
        assertEquals("Morning News|Match Day|Debate Night|", titles(library));

        // Refresh loads the list again.
        long lists = server.log.stream().filter(line -> line.contains("cloud/list")).count();
        // The list requests counted before the refresh let the wait prove that a new request was
        // made and the earlier list was not just kept.
        new LibraryActionTask(library, 7).invoke();
        Screen.waitFor("the refresh", () -> server.log.stream().filter(line -> line.contains("cloud/list")).count() > lists
                && status(library).startsWith("3 recordings"));
    }

    @Test
    public void cloudDvrNeedsTheAddOn() throws Exception {
        // The basic account replaces demo before the activity opens.
        signIn("basic", "basic123");
        LibraryActivity library = open("dvr");
        Screen.waitFor("the message", () -> status(library).contains("requires an active Cloud DVR add-on"));
        // Error statuses end with a middle dot followed by the retry hint.
        assertTrue(status(library).endsWith("Select Refresh or a category to retry."));
    }

    @Test
    public void aProgrammeIsScheduledOrRefused() throws Exception {
        LibraryActivity library = open("dvr");
        Screen.waitFor("the recordings", () -> library.items.size() == 4);
        // The programme runs from one hour to one and a half hours ahead (3,600,000 to 5,400,000
        // ms), so it lies wholly in the future.
        long now = System.currentTimeMillis();
        app.iptv.Channel music = new app.iptv.Channel(302, 6, "Stand-in Music", "", "3");
        // Scheduling goes through launchLoad, with a LibraryLoadTask built for that channel and
        // programme.
        library.launchLoad(new app.iptv.LibraryLoadTask(library, music, new app.iptv.Program("Late Show", now + 3600000L, now + 5400000L, ""), null));
        Screen.waitFor("the schedule", () -> status(library).startsWith("Recording scheduled"));
        assertEquals("Recording scheduled: Late Show", status(library));
        assertTrue(server.log.stream().anyMatch(line -> line.contains("cloud/create")));

        // The server refuses a programme that overlaps a recording of the channel, and says why.
        app.iptv.Channel kids = new app.iptv.Channel(301, 5, "Stand-in Kids", "", "3");
        library.launchLoad(new app.iptv.LibraryLoadTask(library, kids, new app.iptv.Program("Kids Show", now + 3600000L, now + 5400000L, ""), null));
        Screen.waitFor("the refusal", () -> status(library).startsWith("Already scheduled"));
        // The refusal names the recording already on that channel, Cartoon Time, followed by the
        // retry hint.
        assertEquals("Already scheduled: Cartoon Time \u00b7 Select Refresh or a category to retry.", status(library));
    }

    @Test
    public void aChannelsGuideOffersWatchLiveAndRecord() throws Exception {
        // The "guide" section (an explicit intent; Home opens GuideActivity for the TV Guide).
        LibraryActivity library = open("guide");
        // The guide section lists six channels, and item 1 is used in both halves of the test.
        Screen.waitFor("the channels", () -> library.items.size() == 6);
        assertEquals("Stand-in News 24", library.items.get(1).title);
        library.items.get(1).clickAction.invoke();
        Screen.waitFor("the programmes", () -> dialog() != null && dialog().isShowing());
        assertEquals("Stand-in News 24", shadowOf(dialog()).getTitle().toString());
        // The programme's text is read before the click, so its end can later be compared with the
        // scheduled title.
        String programme = dialog().getListView().getAdapter().getItem(0).toString();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("Watch live|Record in Cloud DVR|", Screen.items(dialog()));
        shadowOf(dialog()).clickOnItem(1);
        Screen.waitFor("the schedule", () -> status(library).startsWith("Recording scheduled: "));
        // The status without its prefix is the programme's title, which must end the list entry.
        assertTrue(programme, programme.endsWith(status(library).substring("Recording scheduled: ".length())));

        // Clearing the dialog record means the wait below is satisfied only by the newly opened
        // programmes dialog.
        ShadowAlertDialog.reset();
        library.items.get(1).clickAction.invoke();
        Screen.waitFor("the programmes", () -> dialog() != null && dialog().isShowing());
        shadowOf(dialog()).clickOnItem(0);
        // The first click picks the programme, and the second picks Watch live in the menu that
        // follows.
        shadowOf(dialog()).clickOnItem(0);
        Intent live = started(library);
        assertTrue(live.getBooleanExtra("live", false));
        // The channel at AppState.channelIndex must be the clicked one, with id 102.
        assertEquals(102, ((app.iptv.Channel) AppState.channels.get(AppState.channelIndex)).id);
    }
}

package com.elsabex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.iptv.Account;
import app.iptv.AccountStore;
import app.iptv.AppState;
import app.iptv.VodSessionClient;
import app.iptv.VodTitle;

import core.EpgDataSource;

import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;
import support.Screen;

/** VodPlusActivity: the second VOD+ screen, with a Torrentio add-on or the provider account. */
@RunWith(RobolectricTestRunner.class)
public class VodPlusActivityTest {
    /**
     * The add-on link carries a private key, KEY123; the tests check that the key never shows in
     * stored prefs and that it does show in the resolved stream URLs.
     */
    private static final String ADDON = "https://torrentio.strem.fun/providers=yts%7Crealdebrid=KEY123/manifest.json";
    private StandInServer server;
    private ActivityController<VodPlusActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        // Clearing the latest-dialog record stops dialog() from returning a dialog from an earlier
        // test, and nulling lastError lets "the player" waits see only this test's Play.
        ShadowAlertDialog.reset();
        AppState.lastError = null;
        AccountStore.saveAccount(new Account("https://media-host.example:8443", "demo", "demo123"));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Destroys the current activity first so only one lives at a time; a fresh activity reloads
     * the scope's stored link, which the manifestUrl checks rely on.
     */
    private VodPlusActivity open(String scope) {
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(VodPlusActivity.class, new Intent().putExtra("memory_scope", scope)).setup();
        return controller.get();
    }

    private static String status(VodPlusActivity act) {
        return act.statusText.getText().toString();
    }

    private static String titles(VodPlusActivity act) {
        StringBuilder out = new StringBuilder();
        // Joins item names, each followed by '|', for example "Plus Runner|Plus Comedy Club|".
        for (Object item : act.items) out.append(((VodTitle) item).name).append('|');
        return out.toString();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks the screen's button with this label. */
    private static void click(View view, String label) {
        View button = find(view, label);
        assertNotNull(label, button);
        button.performClick();
    }

    /**
     * Searches depth first, checking each view before its children, and matches the whole text
     * only, so a label that merely contains the text is not picked.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The count alone can already hold for the previous list (an empty list before Favorites with
     * 0, for example), so the wait also requires the status to have left "Loading".
     */
    private static void load(VodPlusActivity act, String label, int count) throws InterruptedException {
        click(act.getWindow().getDecorView(), label);
        Screen.waitFor(label, () -> act.items.size() == count && !status(act).startsWith("Loading"));
    }

    /** Waits for the first list's paging to end: the grid's scrolling asks for pages of 3 until one adds nothing. */
    private static void movies(VodPlusActivity act) throws InterruptedException {
        Screen.waitFor("all movies", () -> status(act).equals("Popular \u00b7 4 titles") && !act.loadMoreButton.isEnabled());
    }

    /** Opens a title's dialog from the grid. */
    private static AlertDialog details(VodPlusActivity act, int position) throws InterruptedException {
        ShadowAlertDialog.reset();
        // Passes no view and uses the position as the id too.
        act.grid.performItemClick(null, position, position);
        Screen.waitFor("the details", () -> dialog() != null && dialog().isShowing());
        return dialog();
    }

    /** Presses a dialog button; its listener runs from the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the work the listener posted, so the status and items are current when the
        // next check reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText input(View view) {
        // Children are searched before the view itself; the first EditText in tree order is
        // returned, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    private static void connect(VodPlusActivity act, String link) {
        // Idling lets the setup dialog show before dialog() is read.
        click(act.getWindow().getDecorView(), "Add-on setup");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog setup = dialog();
        input(setup.getWindow().getDecorView()).setText(link);
        press(setup, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void opensOnPopularMoviesThenPagesSwitchesFiltersAndSearches() throws Exception {
        VodPlusActivity act = open("profile-1");
        movies(act);
        assertEquals("Plus Runner|Plus Comedy Club|Plus Stars|Plus Quiet Road|", titles(act));
        assertTrue(Screen.text(act).contains("Add-on setup"));

        load(act, "TV Shows", 2);
        assertEquals("Plus Station|Plus Kitchen|", titles(act));
        click(act.getWindow().getDecorView(), "Categories");
        Screen.waitFor("the genres", () -> dialog() != null && dialog().isShowing());
        assertEquals("Drama|Comedy|Sci-Fi|", Screen.items(dialog()));
        // Item 1 of Drama|Comedy|Sci-Fi is Comedy, which leaves one TV show.
        shadowOf(dialog()).clickOnItem(1);
        Screen.waitFor("comedies", () -> act.items.size() == 1);
        assertEquals("Plus Kitchen|", titles(act));

        load(act, "Movies", 4);
        click(act.getWindow().getDecorView(), "Search");
        AlertDialog search = dialog();
        ((EditText) shadowOf(search).getView()).setText("quiet");
        press(search, AlertDialog.BUTTON_POSITIVE);
        Screen.waitFor("the search", () -> act.items.size() == 1);
        assertEquals("Plus Quiet Road|", titles(act));

        // Setting searchText and calling loadPage directly covers the empty result without going
        // through the dialog.
        act.searchText = "nothing like this";
        act.loadPage(false);
        Screen.waitFor("the empty result", () -> status(act).equals("No titles found"));
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilOneIsEmpty() throws Exception {
        VodPlusActivity act = open("profile-1");
        // With the grid's scroll listener removed, no page loads on its own, so only Load more
        // asks for pages.
        act.grid.scrollListener = null;
        Screen.waitFor("the first page", () -> act.items.size() == 3 && act.loadMoreButton.isEnabled());
        click(act.getWindow().getDecorView(), "Load more");
        Screen.waitFor("the second page", () -> act.items.size() == 4 && act.loadMoreButton.isEnabled());
        click(act.getWindow().getDecorView(), "Load more");
        // Pages hold 3: the first gives 3 items and the second adds the 4th, which still leaves
        // the button on; the request at skip=4, the count so far, adds nothing and ends paging.
        Screen.waitFor("the end", () -> server.log.stream().anyMatch(line -> line.contains("skip=4")) && status(act).endsWith("4 titles"));
        // Lets the last page's UI update land before the button is checked.
        Screen.run(300);
        assertFalse(act.loadMoreButton.isEnabled());
        assertEquals(4, act.items.size());
    }

    @Test
    public void addOnSetupChecksTheLinkSavesItEncryptedPerProfileAndRemovesIt() throws Exception {
        VodPlusActivity act = open("profile-1");
        movies(act);
        // A plain http link is refused: the dialog stays open and the field shows an error.
        connect(act, "http://torrentio.strem.fun/manifest.json");
        AlertDialog setup = dialog();
        EditText input = input(setup.getWindow().getDecorView());
        assertTrue(setup.isShowing());
        assertNotNull(input.getError());
        // An https link to the configure page is refused as well.
        input.setText("https://torrentio.strem.fun/configure");
        press(setup, AlertDialog.BUTTON_POSITIVE);
        assertTrue(setup.isShowing());
        // Spaces around the link are accepted and trimmed, as the manifestUrl check against ADDON
        // below shows.
        input.setText(" " + ADDON + " ");
        press(setup, AlertDialog.BUTTON_POSITIVE);
        assertFalse(setup.isShowing());
        assertEquals("Add-on connected", status(act));
        // Saved encrypted: the private key is not in the profile's file.
        String saved = act.getSharedPreferences(act.storage.prefsName, 0).getAll().toString();
        assertTrue(saved, saved.contains("iv=") && !saved.contains("KEY123"));

        // Each open() builds a new activity that reloads the link for its scope; profile-2 has
        // none.
        assertEquals(ADDON, open("profile-1").manifestUrl);
        assertEquals("", open("profile-2").manifestUrl);
        VodPlusActivity again = open("profile-1");
        click(again.getWindow().getDecorView(), "Add-on setup");
        // The neutral button of the setup dialog removes the stored link.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("", open("profile-1").manifestUrl);
    }

    @Test
    public void withTheAddOnAMovieAndAnEpisodePlayItsStreams() throws Exception {
        VodPlusActivity act = open("profile-1");
        movies(act);
        connect(act, ADDON);
        AlertDialog movie = details(act, 0);
        assertEquals("A runner crosses the desert.", shadowOf(movie).getMessage().toString());
        press(movie, AlertDialog.BUTTON_POSITIVE);
        Screen.waitFor("the player", () -> AppState.lastError != null);
        Intent player = shadowOf(act).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The default of true makes this check prove that the extra was set to false.
        assertFalse(player.getBooleanExtra("live", true));
        assertTrue(AppState.lastError, AppState.lastError.startsWith("https://torrentio.strem.fun/resolve/realdebrid/KEY123/")
                && AppState.lastError.endsWith("Plus.Runner.1080p.mp4"));
        // The add-on path leaves AppState.repository null, unlike the provider-account test below.
        assertNull(AppState.repository);

        load(act, "TV Shows", 2);
        AlertDialog series = details(act, 0);
        assertTrue(Screen.items(series), Screen.items(series).startsWith("S1 E1 \u00b7 Episode 1|S1 E2 \u00b7 Episode 2|S1 E3"));
        // Item 4 of the episode list is S2 E2; searchQuery then reads show, season and episode
        // joined by " · ".
        shadowOf(series).clickOnItem(4);
        Screen.waitFor("the episode", () -> AppState.lastError.endsWith("Plus.Station.S02E02.1080p.mp4"));
        assertEquals("Plus Station \u00b7 S2 E2 \u00b7 Episode 2", AppState.searchQuery);

        // The stand-in's video answers the link the player gets.
        okhttp3.Response video = LiteApp.instance.getHttpClient().newCall(new okhttp3.Request.Builder().url(AppState.lastError).build()).execute();
        assertEquals("video/mp4", video.header("Content-Type"));
        video.close();
    }

    @Test
    public void anAddOnWithoutPlayableStreamsSaysSo() throws Exception {
        VodPlusActivity act = open("profile-1");
        movies(act);
        // No debrid key: the add-on lists torrents only.
        connect(act, "https://torrentio.strem.fun/manifest.json");
        // Item 1 is the second movie; its stream request is made, but no player starts.
        press(details(act, 1), AlertDialog.BUTTON_POSITIVE);
        Screen.waitFor("the message", () -> status(act).equals("No playable source. Try another title."));
        assertNull(shadowOf(act).getNextStartedActivity());
        assertTrue(server.log.stream().anyMatch(line -> line.contains("/stream/movie/tt9000002.json")));
    }

    @Test
    public void withTheProviderAccountPlayGoesThroughVodPlusAndTheSourcePicker() throws Exception {
        // The application's pendingUrl and playlistUpdater are set to the scope and to an
        // EpgDataSource with a VodSessionClient; with these, the activity for profile-1 shows
        // "VOD+ access" and plays through the provider account.
        PlayerApplication app = (PlayerApplication) RuntimeEnvironment.getApplication();
        EpgDataSource source = new EpgDataSource(AccountStore.loadAccount(), LiteApp.instance.getHttpClient());
        VodSessionClient session = new VodSessionClient(LiteApp.instance.getHttpClient(), HttpUrl.get("https://service.example/"), "demo", "demo123");
        source.session = session;
        app.pendingUrl = "profile-1";
        app.playlistUpdater = source;
        try {
            VodPlusActivity act = open("profile-1");
            assertTrue(Screen.text(act).contains("VOD+ access"));
            movies(act);
            press(details(act, 2), AlertDialog.BUTTON_POSITIVE);
            Screen.waitFor("the player", () -> AppState.lastError != null);
            assertTrue(AppState.lastError, AppState.lastError.startsWith("https://media.example/native/v1/media/"));
            assertTrue(server.log.stream().anyMatch(line -> line.contains("vodplus/streams?type=movie&id=tt9000003")));
            // The client is the same session object, and a repository of sources for the picker is
            // set.
            assertTrue(AppState.client == session && AppState.repository != null);
            // The picker's state holds one source, its quality and title joined by " · ".
            assertEquals("[1080p \u00b7 Plus Stars]", ((LinkedHashSet) AppState.repository.state).toString());
            // Another scope does not get the account.
            assertTrue(Screen.text(open("profile-2")).contains("Add-on setup"));
        } finally {
            // Reset in finally so these application fields do not leak, even when an assertion
            // fails.
            app.pendingUrl = null;
            app.playlistUpdater = null;
        }
    }

    @Test
    public void favoritesAndHistoryListWhatWasAddedAndPlayedPerType() throws Exception {
        VodPlusActivity act = open("profile-1");
        movies(act);
        connect(act, ADDON);
        // The neutral button of the details dialog toggles the favorite; item 3 is Plus Quiet
        // Road.
        press(details(act, 3), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Added to favorites", status(act));
        AlertDialog played = details(act, 1);
        // Item 1 is not a favorite, so its toggle reads "Add to favorites"; playing it puts it in
        // History.
        assertEquals("Add to favorites", played.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        press(played, AlertDialog.BUTTON_POSITIVE);
        Screen.waitFor("the player", () -> AppState.lastError != null);

        // Favorites and history are kept per type: the movie lists show one title each, and the TV
        // Shows favorites list is empty.
        load(act, "Favorites", 1);
        assertEquals("Plus Quiet Road|", titles(act));
        assertEquals("VOD+ favorites", status(act));
        load(act, "History", 1);
        assertEquals("Plus Comedy Club|", titles(act));
        load(act, "TV Shows", 2);
        load(act, "Favorites", 0);

        // A favourite is removed from its dialog; the lists belong to the profile.
        load(act, "Movies", 4);
        // Pressing the toggle again on the same title removes it.
        press(details(act, 3), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Removed from favorites", status(act));
        load(act, "Favorites", 0);
        // Another profile has its own, empty, history.
        VodPlusActivity other = open("profile-2");
        load(other, "History", 0);
    }

    @Test
    public void loadErrorsStaleResultsAndAMissingScope() throws Exception {
        // With the server down, the first page fails, and Load more stays off.
        server.down = true;
        VodPlusActivity act = open("profile-1");
        Screen.waitFor("the error", () -> status(act).startsWith("Couldn't load VOD+"));
        assertFalse(act.loadMoreButton.isEnabled());

        // A list chosen while a page loads wins: the late page is dropped.
        server.down = false;
        // Overrides are keyed by host and path without the scheme; this one delays the first movie
        // page's body by 500 ms so a list switch can happen while it is in flight.
        server.overrides.put("v3-cinemeta.strem.io/catalog/movie/top/skip=0.json", new MockResponse()
                .setBody("{\"metas\": [{\"id\": \"tt1\", \"name\": \"Late\"}]}").setBodyDelay(500, TimeUnit.MILLISECONDS));
        VodPlusActivity next = open("profile-1");
        Screen.waitFor("the page request", () -> server.log.stream().anyMatch(line -> line.contains("skip=0")));
        // Switching to favorites while the page is pending; 1.5 s later the late page has been
        // dropped, not shown.
        next.refreshList(true);
        Screen.run(1500);
        assertEquals("VOD+ favorites", status(next));
        assertEquals(0, next.items.size());

        controller.pause().stop().destroy();
        // With no memory_scope extra, the activity finishes during setup.
        controller = Robolectric.buildActivity(VodPlusActivity.class, new Intent()).setup();
        assertTrue(controller.get().isFinishing());
    }
}

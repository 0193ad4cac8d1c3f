package com.elsabex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import app.iptv.Account;
import app.iptv.AccountStore;
import app.iptv.AppState;
import app.iptv.CacheRegistry;
import app.iptv.ChannelRow;
import app.iptv.FavoritesStore;
import app.iptv.MenuClickListener;
import app.iptv.PlayerEventListener;

import java.util.ArrayList;
import java.util.List;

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

/** MainActivity: Live TV, Movies, Series and Search against the stand-in server, signed in as demo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MainActivityTest {
    private StandInServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // reset follows start so each test begins from the server's starting state; calls() counts
        // log lines and depends on that.
        server = StandInServer.start();
        server.reset();
        // Without this, a live list cached by an earlier test would skip the fetch, and the
        // assertion that get_live_streams is called exactly once could fail.
        CacheRegistry.clearAll();
        // The once-per-process update check is not what these tests look at.
        UpdateChecker.updateChecked = true;
        // commit() writes synchronously, so the Favorites tab is empty before the activity reads
        // it; the first live test expects its empty message.
        RuntimeEnvironment.getApplication().getSharedPreferences("channel_favorites", 0).edit().clear().commit();
        // The account is saved before any activity starts, and its user and password appear in the
        // stream paths asserted below, as in /live/demo/demo123/202.ts.
        AccountStore.saveAccount(new Account("https://media-host.example:8443", "demo", "demo123"));
    }

    @After
    public void tearDown() {
        // The null check covers a test that failed before open() set the controller.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * setup() runs create, start and resume, and the controller is kept so tearDown can end the
     * lifecycle.
     */
    private MainActivity open(int section) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("section", section);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The cast is unchecked; every section's adapter in these tests holds ChannelRow items.
     */
    @SuppressWarnings("unchecked")
    private static List<ChannelRow> rows(MainActivity main) {
        return (List<ChannelRow>) main.adapter.items;
    }

    private static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (ChannelRow row : rows(main)) titles.add(row.title);
        return titles;
    }

    private static List<String> tabNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (app.iptv.Category category : main.tabs.getItems()) names.add(category.name);
        return names;
    }

    /**
     * RecyclerView has no view holder for a position until it has laid out and bound that row, so
     * the lookup waits first instead of returning null.
     */
    private static View child(RecyclerView list, int position) throws InterruptedException {
        Screen.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The tab strip is taken to be the first RecyclerView in a depth-first walk that is not the
     * item list, so this relies on the screen having just those two.
     */
    private static RecyclerView tabStrip(MainActivity main) {
        return (RecyclerView) find(main.getWindow().getDecorView(), view -> view instanceof RecyclerView && view != main.items);
    }

    /**
     * Depth-first and pre-order: a parent is tested before its children, the first match wins, and
     * null means nothing in the tree matched.
     */
    private static View find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Calls the focus listener directly rather than moving focus, so only the row's own reaction
     * runs; a row without a listener throws NullPointerException.
     */
    private static void focus(View row) {
        row.getOnFocusChangeListener().onFocusChange(row, true);
    }

    /**
     * The wait only peeks, so the start is not used up; getNextStartedActivity then removes it,
     * and a later call sees the next start.
     */
    private static Intent started(MainActivity main) throws InterruptedException {
        Screen.waitFor("an activity start", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * This is a substring match: calls("get_live") would also count every get_live_streams line.
     */
    private long calls(String action) {
        return server.log.stream().filter(line -> line.contains("action=" + action)).count();
    }

    @Test
    public void liveTabsStartOnFavoritesAndACategoryListsItsChannels() throws Exception {
        MainActivity main = open(0);
        // Six tabs: Favorites first, then All and the four groups, with Favorites selected when
        // the page opens.
        Screen.waitFor("the live tabs", () -> main.tabs.getItems().size() == 6);
        assertEquals(List.of("\u2605 Favorites", "All", "News", "Sports", "Kids", "Radio"), tabNames(main));
        assertEquals(0, main.tabs.getSelectedPosition());
        Screen.waitFor("the empty message", () -> Screen.text(main).contains("No channels in this group."));

        // Strip position 2 is News, and the click records it both as the selected tab and in
        // selectedIndices[0] for section 0.
        child(tabStrip(main), 2).performClick();
        Screen.waitFor("the News channels", () -> rows(main).size() == 2);
        assertEquals(List.of("Stand-in News", "Stand-in News 24"), titles(main));
        assertEquals("1", rows(main).get(0).number);
        assertEquals(2, main.tabs.getSelectedPosition());
        assertEquals(2, main.selectedIndices[0]);

        // The whole live list is fetched once and filtered per group.
        child(tabStrip(main), 1).performClick();
        Screen.waitFor("all channels", () -> rows(main).size() == 6);
        // One call after visiting two groups shows that the second group was filtered from the
        // list already fetched.
        assertEquals(1, calls("get_live_streams"));
    }

    @Test
    public void focusShowsNowAndNextAndPlaysThePreview() throws Exception {
        MainActivity main = open(0);
        Screen.waitFor("the live tabs", () -> main.tabs.getItems().size() == 6);
        // handleSelection(3) picks the Sports tab without a click on the strip.
        main.handleSelection(3);
        Screen.waitFor("the Sports channels", () -> rows(main).size() == 2);
        // Row 1 of Sports is stream 202; focusing it fills the details, asks for that stream's
        // short EPG and starts a preview of it.
        focus(child(main.items, 1));
        Screen.waitFor("the details", () -> main.detailTitle.getText().toString().equals("Stand-in Sports Extra"));
        assertEquals("Channel 4", main.detailMeta.getText().toString());
        Screen.waitFor("now and next", () -> main.detailBody.getText().toString().startsWith("Now"));
        assertTrue(main.detailBody.getText().toString(), main.detailBody.getText().toString().contains("\nNext"));
        assertTrue(server.log.stream().anyMatch(line -> line.contains("action=get_short_epg") && line.contains("stream_id=202")));
        assertEquals(Integer.valueOf(202), main.channelNumber);
        assertNotNull(main.player);
        assertTrue(main.player.getCurrentMediaItem().localConfiguration.uri.toString()
                .endsWith("/live/demo/demo123/202.ts"));
        assertEquals(Long.valueOf(202), main.adapter.selectedId);
    }

    @Test
    public void previewFailuresRetryThenShowTheHint() throws Exception {
        MainActivity main = open(0);
        Screen.waitFor("the live tabs", () -> main.tabs.getItems().size() == 6);
        main.handleSelection(2);
        Screen.waitFor("the News channels", () -> rows(main).size() == 2);
        focus(child(main.items, 0));
        Screen.waitFor("the preview", () -> Integer.valueOf(101).equals(main.channelNumber));
        PlayerEventListener listener = new PlayerEventListener(main, main.player, 0);
        PlaybackException error = new PlaybackException("test", null, PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
        // Setting retryCount to 0 makes the failure count below start from a known value.
        main.retryCount = 0;
        // The second failure rebuilds the channel's stream; the others retry later; the fifth gives up.
        listener.onPlayerError(error);
        listener.onPlayerError(error);
        // After the second failure the player still holds the same channel's stream, 101.
        assertTrue(main.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/live/demo/demo123/101.ts"));
        listener.onPlayerError(error);
        listener.onPlayerError(error);
        assertEquals(View.GONE, main.previewHint.getVisibility());
        listener.onPlayerError(error);
        assertEquals(View.VISIBLE, main.previewHint.getVisibility());
        assertEquals("Can't play this channel right now", main.previewHint.getText().toString());
        // STATE_READY hides the hint and, as the next step checks, clears the failure count.
        listener.onPlaybackStateChanged(Player.STATE_READY);
        assertEquals(View.GONE, main.previewHint.getVisibility());
        // Playing again restores the retries: a later failure is retried, not shown.
        listener.onPlayerError(error);
        assertEquals(View.GONE, main.previewHint.getVisibility());
    }

    @Test
    public void longPressTogglesAFavouriteAndTheFavoritesTabListsIt() throws Exception {
        MainActivity main = open(0);
        Screen.waitFor("the live tabs", () -> main.tabs.getItems().size() == 6);
        main.handleSelection(2);
        Screen.waitFor("the News channels", () -> rows(main).size() == 2);
        // Long-pressing News row 0 (stream 101) adds it; the new FavoritesStore reads what was
        // saved rather than the activity's copy.
        assertTrue(child(main.items, 0).performLongClick());
        assertTrue(new FavoritesStore(main, main.account).isFavorite(101));
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        Screen.waitFor("the starred row", () -> rows(main).get(0).favorite);

        // Back on the Favorites tab only the starred channel is listed, and a second long press
        // removes it and empties the tab.
        main.handleSelection(0);
        Screen.waitFor("the favourites", () -> titles(main).equals(List.of("Stand-in News")));
        assertTrue(child(main.items, 0).performLongClick());
        assertFalse(new FavoritesStore(main, main.account).isFavorite(101));
        Screen.waitFor("an empty Favorites tab", () -> rows(main).isEmpty()
                && Screen.text(main).contains("No channels in this group."));
    }

    @Test
    public void refreshChannelsReloadsAndIsDisabledMeanwhile() throws Exception {
        MainActivity main = open(0);
        Screen.waitFor("the live tabs", () -> main.tabs.getItems().size() == 6);
        long before = calls("get_live_streams");
        // The button is disabled as soon as it is clicked and re-enabled with its label restored
        // once the reload ends.
        main.refreshChannels.performClick();
        assertFalse(main.refreshChannels.isEnabled());
        Screen.waitFor("the end of the refresh", () -> main.refreshChannels.isEnabled());
        assertEquals("Refresh channels", main.refreshChannels.getText().toString());
        assertEquals("Channels refreshed", ShadowToast.getTextOfLatestToast());
        assertTrue(calls("get_live_streams") > before);
        // After the refresh both caches hold six entries again.
        assertEquals(6, CacheRegistry.genres.size());
        assertEquals(6, CacheRegistry.playlists.size());
    }

    @Test
    public void selectingAChannelOpensThePlayerLive() throws Exception {
        MainActivity main = open(0);
        Screen.waitFor("the live tabs", () -> main.tabs.getItems().size() == 6);
        main.handleSelection(2);
        Screen.waitFor("the News channels", () -> rows(main).size() == 2);
        // Clicking News row 1 stores index 1 and the activity's channel list in AppState before
        // PlayerActivity starts with live set to true.
        child(main.items, 1).performClick();
        Intent intent = started(main);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("live", false));
        assertEquals(1, AppState.channelIndex);
        assertEquals(main.getChannels(), AppState.channels);
    }

    @Test
    public void signOutReturnsToLoginWithTheUsername() throws Exception {
        MainActivity main = open(0);
        // Menu item 1 confirmed with the positive button signs out: the saved account is removed,
        // the username goes to the login screen, and this activity finishes.
        new MenuClickListener(1, main).onClick(null, DialogInterface.BUTTON_POSITIVE);
        Intent intent = started(main);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("demo", intent.getStringExtra("user"));
        assertEquals(null, AccountStore.loadAccount());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFailingServerShowsTheError() throws Exception {
        // The server is down before the activity opens, so the first load fails.
        server.down = true;
        MainActivity main = open(0);
        // The loading text gone and more than three lines of text on screen are taken as the sign
        // that an error message is shown; the activity stays open with no tabs.
        Screen.waitFor("an error message", () -> !Screen.text(main).contains("Loading…")
                && Screen.text(main).split("\n").length > 3);
        assertFalse(main.isFinishing());
        assertTrue(main.tabs.getItems().isEmpty());
    }

    @Test
    public void moviesShowDetailsAndPlay() throws Exception {
        MainActivity main = open(1);
        Screen.waitFor("the movie tabs", () -> tabNames(main).equals(List.of("Action", "Comedy", "Documentary")));
        // Section 1 opens on its first tab, Action, and each row's subtitle is the rating with a
        // star.
        Screen.waitFor("the Action movies", () -> titles(main).equals(List.of("Stand-in Chase", "Stand-in Heist")));
        assertEquals("\u2605 7.4", rows(main).get(0).subtitle);
        focus(child(main.items, 0));
        Screen.waitFor("the plot", () -> main.detailBody.getText().toString().equals("A courier races across the city."));
        assertEquals("Stand-in Chase", main.detailTitle.getText().toString());
        String meta = main.detailMeta.getText().toString();
        assertTrue(meta, meta.contains("2021") && meta.contains("Action") && meta.contains("\u2605 7.4"));

        child(main.items, 0).performClick();
        Intent intent = started(main);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("live", true));
        // The test reads the movie's stream address from AppState.lastError and its title from
        // AppState.searchQuery; live is false for movies.
        assertEquals("https://media-host.example:8443/movie/demo/demo123/1001.mp4", AppState.lastError);
        assertEquals("Stand-in Chase", AppState.searchQuery);
    }

    @Test
    public void seriesListEpisodesPlayOneAndGoBack() throws Exception {
        MainActivity main = open(2);
        Screen.waitFor("the series tabs", () -> tabNames(main).equals(List.of("Drama", "Animation")));
        Screen.waitFor("the Drama series", () -> titles(main).equals(List.of("Stand-in Harbour", "Stand-in Office")));
        // Clicking a series replaces the series rows with its five episodes; each title is
        // numbered and carries the series name and the season and episode code.
        child(main.items, 0).performClick();
        Screen.waitFor("the episodes", () -> rows(main).size() == 5);
        assertEquals("1. Stand-in Harbour - S01E01 - Arrival", rows(main).get(0).title);
        assertEquals("Season 2", rows(main).get(3).subtitle);
        focus(child(main.items, 3));
        Screen.waitFor("the episode details", () -> main.detailMeta.getText().toString().equals("Stand-in Harbour  ·  Season 2"));

        child(main.items, 3).performClick();
        Intent intent = started(main);
        assertFalse(intent.getBooleanExtra("live", true));
        assertTrue(AppState.lastError, AppState.lastError.startsWith("https://media-host.example:8443/series/demo/demo123/")
                && AppState.lastError.endsWith(".mp4"));

        // Back from the episode list shows the series list again rather than finishing the
        // activity.
        main.onBackPressed();
        assertEquals(List.of("Stand-in Harbour", "Stand-in Office"), titles(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void anOlderSeriesLoadDoesNotReplaceTheOpenOne() throws Exception {
        MainActivity main = open(2);
        Screen.waitFor("the Drama series", () -> rows(main).size() == 2);
        child(main.items, 0).performClick();
        // Another series is opened before the first one's episodes arrive.
        main.setSelectedSeries(main.getSeriesList().get(1));
        // Entry 501 appearing in the cache means the first series' fetch has finished, and the 300
        // ms run lets any late update reach the screen.
        Screen.waitFor("the first series' episodes fetched", () -> CacheRegistry.entriesById.containsKey(501));
        Screen.run(300);
        // The list is unchanged and no episodes are held, so the older result was dropped and did
        // not replace the newer selection.
        assertEquals(List.of("Stand-in Harbour", "Stand-in Office"), titles(main));
        assertTrue(main.getEpisodes().isEmpty());
    }

    @Test
    public void searchShowsResultTabsAndOpensAResult() throws Exception {
        MainActivity main = open(3);
        EditText field = (EditText) find(main.getWindow().getDecorView(), view -> view instanceof EditText);
        field.setText("harbour");
        // Each result tab shows its count, and the first tab with results is selected: Series for
        // "harbour", Channels for "news".
        Screen.waitFor("the result tabs", () -> tabNames(main).equals(List.of("Channels (0)", "Movies (0)", "Series (1)")));
        assertEquals(2, main.tabs.getSelectedPosition());
        assertEquals(List.of("Stand-in Harbour"), titles(main));
        child(main.items, 0).performClick();
        Screen.waitFor("the episodes", () -> rows(main).size() == 5);

        field.setText("news");
        Screen.waitFor("the channel results", () -> tabNames(main).get(0).equals("Channels (2)"));
        assertEquals(0, main.tabs.getSelectedPosition());
        child(main.items, 0).performClick();
        Intent intent = started(main);
        assertTrue(intent.getBooleanExtra("live", false));
        // A channel found by search opens live, and AppState points at that channel in its channel
        // list.
        assertEquals("Stand-in News", ((app.iptv.Channel) AppState.channels.get(AppState.channelIndex)).name);

        field.setText("zzz");
        // A query with no results leaves no rows and quotes the query in the empty message.
        Screen.waitFor("the empty message", () -> Screen.text(main).contains("Nothing found for \u201czzz\u201d."));
        assertTrue(rows(main).isEmpty());
    }
}

/*
 * Shows a list of titles or channels whose layout and loading depend on the "mode" extra, with
 * "vod" as the default. In vod mode the list pages in: loadNextPage launches a TitleLoadCoroutine
 * tagged with the current generation, and reload bumps that generation, cancels the held job and
 * clears items before loading again. Other modes load through launchLoad, which keeps at most one
 * job in loadJob by cancelling the previous one. openPlayer passes playback data through AppState
 * fields before starting PlayerActivity, and all coroutines run in a main-thread scope that
 * onDestroy cancels.
 */
package com.elsabex.lite;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.SupervisorKt;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.b_2;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.iptv.AccountStore;
import app.iptv.Account;
import app.iptv.ClientFactory;
import app.iptv.CloudDvrClient;
import app.iptv.ContentAdapter;
import app.iptv.ContentItem;
import app.iptv.LibraryActionTask;
import app.iptv.LibrarySectionLoader;
import app.iptv.AppState;
import app.iptv.TitleLoadCoroutine;
import app.iptv.ResolveStreamCoroutine;
import app.iptv.ErrorStatusCoroutine;
import app.iptv.VodSessionClient;
import app.iptv.VodTitle;
import app.list.LoadMoreListener;
import app.ui.UiUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;

public final class LibraryActivity extends Activity {
    /** Read by callers that pass an index argument; nothing uses its value. */
    public static int DEFAULT_INDEX;
    public final CoroutineScope scope;
    public TextView status;
    public RecyclerView channelList;
    public RecyclerView favoriteList;
    public TextView favoriteTitle;
    public LinearLayout body;
    public Account account;
    public VodSessionClient repository;
    /**
     * Shared by loadNextPage and launchLoad, so launchLoad also cancels a page load still in
     * flight.
     */
    public Job loadJob;
    public LinearLayout toolbar;
    /**
     * Incremented by each reload; loadNextPage hands the value current at launch to
     * TitleLoadCoroutine, so the job carries the generation it was started under.
     */
    public int generation;
    public int pageIndex;
    /**
     * loading blocks overlapping page requests and finished blocks any request after the last
     * page; reload clears both.
     */
    public boolean loading;
    public boolean loaded;
    public boolean finished;
    public String mode = "vod";
    public String mediaType = "movie";
    public String filter = "";
    public String searchQuery = "";
    public Object sentinel = CollectionsKt.emptyList();
    /**
     * Backing list for the main list; reload empties it and then notifies channelAdapter.
     */
    public final ArrayList<ContentItem> items = new ArrayList<>();
    public final ContentAdapter channelAdapter;
    public final ContentAdapter favoriteAdapter;
    /**
     * Created on the first getValue by LibraryActionTask with code 0, and read back through
     * getViewModel.
     */
    public final Lazy viewModel = LazyKt.lazy(new LibraryActionTask(this, 0));
    public final Lazy lazyHelper = LazyKt.lazy(new ClientFactory(1));

    public LibraryActivity() {
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
        channelAdapter = new ContentAdapter(this, 0);
        favoriteAdapter = new ContentAdapter(this, 1);
    }

    /**
     * The cast assumes the lazy value is a CloudDvrClient; any other type throws
     * ClassCastException here.
     */
    public static final CloudDvrClient getViewModel(LibraryActivity activity) {
        return (CloudDvrClient) activity.viewModel.getValue();
    }

    // Bit 4 of the mask defaults the continue key, bit 8 the start position.
    public static void launchCategory(LibraryActivity activity, VodTitle entry, String session, String continueKey,
            long durationMs, int mask) {
        // Example: mask 12 sets both bits, so the continue key becomes "" and the start is 0L;
        // mask 0 passes continueKey and durationMs on unchanged.
        String continueValue = (mask & 4) != 0 ? "" : continueKey;
        activity.launchLoad(new ResolveStreamCoroutine(activity, entry, continueValue, (mask & 8) != 0 ? 0L : durationMs, session, null));
    }

    public final void loadNextPage() {
        // A second call while a page is loading, or after the end is reached, does nothing.
        if (loading || finished) return;
        loading = true;
        // Captured before the launch, so a later reload, which increments generation, leaves this
        // job holding the older value.
        int gen = generation;
        status.setText("Loading…");
        loadJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TitleLoadCoroutine(gen, this, null));
    }

    public final void openPlayer(String session, String title, long durationMs, boolean isResume) {
        // A fresh start clears AppState.repository and AppState.client; a resume keeps them.
        if (!isResume) {
            AppState.repository = null;
            AppState.client = null;
        }
        // PlayerActivity receives only the live=false extra; session, title and durationMs travel
        // in these static AppState fields, so they must be set before startActivity.
        AppState.lastError = session;
        AppState.searchQuery = title;
        AppState.lastTuneTime = durationMs;
        startActivity(new Intent(this, PlayerActivity.class).putExtra("live", false));
    }

    public final void reload() {
        // Order matters: generation moves on and the old job is cancelled before the list is
        // cleared. loading and finished are reset because the dropped load may have left them set,
        // and loadNextPage would otherwise return at once.
        generation++;
        Job old = loadJob;
        if (old != null) old.cancel(null);
        items.clear();
        channelAdapter.notifyDataSetChanged();
        pageIndex = 0;
        finished = false;
        loading = false;
        loadNextPage();
    }

    public final void launchLoad(Function1 block) {
        // Only one job is held in loadJob: any previous one is cancelled before the new
        // block is wrapped in ErrorStatusCoroutine and stored.
        Job old = loadJob;
        if (old != null) old.cancel(null);
        loadJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ErrorStatusCoroutine(block, this, null));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account loaded = AccountStore.loadAccount();
        // Unlike HomeActivity, a missing account just finishes this screen without opening login.
        if (loaded == null) { finish(); return; }
        account = loaded;
        String modeExtra = getIntent().getStringExtra("mode");
        mode = modeExtra == null ? "vod" : modeExtra;
        // A builder made from the shared client keeps that client's settings; with redirects
        // turned off, 3xx responses come back to VodSessionClient as they are.
        OkHttpClient.Builder builder = b_2.b0().getHttpClient().newBuilder();
        builder.followRedirects(false);
        OkHttpClient cloudBase = builder.build();
        HttpUrl baseUrl = HttpUrl.get("https://service.example/");
        repository = new VodSessionClient(cloudBase, baseUrl, account.username, account.password);
        body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(UiUtils.dp(this, 24), UiUtils.dp(this, 16), UiUtils.dp(this, 24), UiUtils.dp(this, 12));
        setContentView(body);
        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(UiUtils.button(this, "‹ Home", new LibraryActionTask(LibraryActivity.this, 1)));
        String label;
        String modeValue = mode;
        // Switch on the string's hash code; each case rechecks with equals, so a value without a
        // match, such as "vod", falls back to "VOD+".
        int hashCode = modeValue.hashCode();
        label = switch (hashCode) {
            case 3500 -> modeValue.equals("my") ? "My TV" : "VOD+";
            case 99872 -> modeValue.equals("dvr") ? "Cloud DVR" : "VOD+";
            case 98712316 -> modeValue.equals("guide") ? "TV Guide" : "VOD+";
            default -> "VOD+";
        };
        top.addView(UiUtils.label(this, label, 24f));
        body.addView(top);
        toolbar = new LinearLayout(this);
        ViewGroup barContainer = body;
        HorizontalScrollView scroller = new HorizontalScrollView(this);
        LinearLayout toolbarRef = toolbar;
        // The toolbar sits inside a horizontal scroller, so a row of buttons wider than the screen
        // can still be reached.
        scroller.addView(toolbarRef);
        barContainer.addView(scroller);
        boolean isMy = mode.equals("my");
        // Only "my" mode gets the favorite-channels strip, a horizontal list 86dp high backed by
        // favoriteAdapter.
        if (isMy) {
            TextView title = UiUtils.label(this, "Favorite channels", 16f);
            favoriteTitle = title;
            body.addView(title);
            RecyclerView favorites = new RecyclerView(this, null);
            favorites.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            favorites.setAdapter(favoriteAdapter);
            favorites.setItemAnimator(null);
            favorites.setHasFixedSize(true);
            favoriteList = favorites;
            body.addView(favorites, new LinearLayout.LayoutParams(-1, UiUtils.dp(this, 86)));
        }
        status = UiUtils.label(this, "", 14f);
        body.addView(status);
        RecyclerView list = new RecyclerView(this, null);
        // vod and my show a five-column grid, and other modes show a single column;
        // GridLayoutManager extends LinearLayoutManager, so one variable holds either.
        LinearLayoutManager lm = (mode.equals("vod") || mode.equals("my"))
                ? new GridLayoutManager(this, 5) : new LinearLayoutManager(this);
        list.setLayoutManager(lm);
        list.setItemAnimator(null);
        list.setHasFixedSize(true);
        list.setAdapter(channelAdapter);
        list.setItemViewCacheSize(8);
        channelList = list;
        body.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));
        boolean isVod = mode.equals("vod");
        // vod is the only mode with paging: the scroll listener is attached here and reload
        // fetches the first page.
        if (isVod) {
            toolbar.addView(UiUtils.button(this, "Trending movies", new LibraryActionTask(LibraryActivity.this, 2)));
            toolbar.addView(UiUtils.button(this, "Trending TV", new LibraryActionTask(LibraryActivity.this, 3)));
            toolbar.addView(UiUtils.button(this, "In theaters", new LibraryActionTask(LibraryActivity.this, 4)));
            toolbar.addView(UiUtils.button(this, "Categories", new LibraryActionTask(LibraryActivity.this, 5)));
            toolbar.addView(UiUtils.button(this, "Search", new LibraryActionTask(LibraryActivity.this, 6)));
            channelList.addOnScrollListener(new LoadMoreListener(2, LibraryActivity.this));
            reload();
        } else {
            // Every non-vod mode except "my" gets a Refresh button, and each of these modes loads
            // through one launchLoad job.
            if (!mode.equals("my")) {
                toolbar.addView(UiUtils.button(this, "Refresh", new LibraryActionTask(LibraryActivity.this, 7)));
            }
            launchLoad(new LibrarySectionLoader(this, null));
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        boolean isMy = mode.equals("my");
        // Coming back to a "my" screen loads its section again; launchLoad first cancels any load
        // still held.
        if (isMy) {
            launchLoad(new LibrarySectionLoader(this, null));
        }
    }

    @Override
    public final void onDestroy() {
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }
}

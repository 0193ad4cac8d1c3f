/*
 * Shows a grid of VOD+ titles for one memory scope from the intent, with a nav row for sections,
 * favorites, history and setup. onCreate uses the application's playlistUpdater as account when it
 * matches the scope and has a session; otherwise it reads an encrypted Torrentio manifest URL for
 * the add-on path. Loads go through startTask, which increments requestCounter, cancels cache work
 * and runs a PostTask on a single-thread executor; postToMain sends work back to the main handler
 * tagged with a request id. Paging state (page, sortMode, mediaType, genre, searchText, sortLabel)
 * is read into each PageLoadTask when loadPage builds it.
 */
package com.elsabex.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import media.VodPlusLists;

import org.json.JSONObject;

import core.Account;
import core.CacheKeys;
import core.CacheStore;
import core.ClickListener;
import core.DialogNeutralListener;
import core.DialogShowListener;
import core.ItemClickListener;
import core.ItemGridView;
import core.NavClickListener;
import core.PageLoadTask;
import core.PostTask;
import core.ScrollListener;
import core.Task;
import core.UiHelper;

import secure.Storage;

/** Browses VOD+ titles through the active provider account or a configured Torrentio add-on. */
public final class VodPlusActivity extends Activity {
  /**
   * Profile scope from the intent; keys the cache, the encrypted storage and the account match.
   */
  public String memoryScope;
  public final CacheStore cache = new CacheStore();
  /**
   * Scope key plus ":vodplus", passed to VodPlusLists for favorites and history.
   */
  public String cacheKey;
  public Storage storage;
  public Account account;
  public JSONObject config;
  public TextView statusText;
  public Button loadMoreButton;
  public ItemGridView grid;
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Incremented for each new load and whenever lists are switched or the screen is left; startTask
   * hands the new value to its PostTask. Volatile so main-thread increments are visible to other
   * threads reading it.
   */
  public volatile int requestCounter;
  /**
   * Page index given to the next PageLoadTask; reset to 0 for a fresh load.
   */
  public int page;
  public String sortMode = "top";
  public String searchText = "";
  public String sortLabel = "Popular";
  public String mediaType = "movie";
  public String genre = "";
  /**
   * Manifest link from encrypted storage; empty when nothing is saved or the data could not be
   * read.
   */
  public String manifestUrl = "";
  /**
   * Entries currently shown in the grid; cleared on a fresh load or list switch.
   */
  public final ArrayList items = new ArrayList();

  @Override public final void onCreate(Bundle savedInstanceState) {
    UiHelper.applyTheme(this);
    super.onCreate(savedInstanceState);
    memoryScope = getIntent().getStringExtra("memory_scope");
    // Without a scope there is nothing to load, so the activity closes.
    if (memoryScope == null) {
      finish();
      return;
    }
    cacheKey = CacheKeys.scopeKey(this, memoryScope) + ":vodplus";
    PlayerApplication app = (PlayerApplication) getApplication();
    // The application's account is used only when it belongs to this scope and has a session;
    // otherwise the add-on path applies.
    if (memoryScope.equals(app.pendingUrl) && app.playlistUpdater != null
        && app.playlistUpdater.session != null) {
      account = app.playlistUpdater;
    }
    Storage loaded = new Storage(this, memoryScope);
    String prefsName = loaded.prefsName;
    Context context = loaded.context;
    storage = loaded;
    // Decrypt the saved add-on settings; unreadable data is wiped.
    JSONObject saved = null;
    try {
      // Expects base64 "iv" and "data" entries; GCM with a 128-bit tag also checks integrity, so
      // altered or mismatched bytes throw.
      SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
      if (prefs.contains("data")) {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, Storage.secretKey(),
            new GCMParameterSpec(128, Base64.decode(prefs.getString("iv", ""), Base64.NO_WRAP)));
        saved = new JSONObject(new String(cipher.doFinal(
            Base64.decode(prefs.getString("data", ""), Base64.NO_WRAP)), StandardCharsets.UTF_8));
      }
    } catch (Exception e) {
      // Clearing the whole file drops both iv and data, so later starts find no saved settings
      // instead of failing again.
      context.getSharedPreferences(prefsName, 0).edit().clear().apply();
    }
    if (saved != null) {
      // optString returns "" for a missing key, so manifestUrl stays non-null.
      manifestUrl = saved.optString("manifest");
    }

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(dp(20), dp(20), dp(20), dp(12));
    root.setBackgroundColor(UiHelper.backgroundColor);
    setContentView(root);

    HorizontalScrollView nav = new HorizontalScrollView(this);
    LinearLayout row = new LinearLayout(this);
    nav.setFillViewport(true);
    nav.addView(row);
    root.addView(nav);
    // The last label depends on account, which must be decided before this array is built.
    String[] labels = new String[] {
        "Back", "Movies", "TV Shows", "Categories", "Search",
        "Favorites", "History", account != null ? "VOD+ access" : "Add-on setup"
    };
    // Matched to labels by index; the numbers given to NavClickListener do not follow label order,
    // so both arrays must change together.
    Runnable[] actions = new Runnable[] {
        new NavClickListener(this, 0),
        new NavClickListener(this, 5),
        new NavClickListener(this, 6),
        new NavClickListener(this, 7),
        new NavClickListener(this, 8),
        new NavClickListener(this, 9),
        new NavClickListener(this, 10),
        new NavClickListener(this, 11)
    };
    for (int i = 0; i < labels.length; i++) {
      // On TV the buttons shrink and share the row by weight; elsewhere they wrap their text and
      // the row scrolls sideways.
      boolean tv = UiHelper.isTv(this);
      Button button = createNavButton(labels[i], actions[i]);
      button.setSingleLine(true);
      if (tv) {
        button.setTextSize(12);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        button.setPadding(dp(6), 0, dp(6), 0);
      }
      LinearLayout.LayoutParams params = tv
          ? new LinearLayout.LayoutParams(0, dp(36), 1)
          : new LinearLayout.LayoutParams(-2, dp(48));
      params.rightMargin = dp(tv ? 4 : 8);
      row.addView(button, params);
    }

    statusText = new TextView(this);
    statusText.setTextColor(UiHelper.secondaryTextColor);
    statusText.setTextSize(14);
    statusText.setPadding(0, dp(10), 0, dp(10));
    root.addView(statusText);

    grid = new ItemGridView(this, new ItemClickListener(this));
    grid.scrollListener = new ScrollListener(this, 1);
    // Height 0 with weight 1 gives the grid the space left after the other rows.
    root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
    loadMoreButton = createNavButton("Load more", new NavClickListener(this, 2));
    root.addView(loadMoreButton, new LinearLayout.LayoutParams(-1, dp(44)));
    root.addView(createNavButton("Metadata credits",
        new NavClickListener(this, 4)), new LinearLayout.LayoutParams(-1, dp(34)));
    // First load starts at page 0 with the default sort, type and genre.
    loadPage(false);
  }

  public final Button createNavButton(String label, Runnable action) {
    Button button = UiHelper.createButton(this, label);
    // Each nav button runs its action through a ClickListener built with 5.
    button.setOnClickListener(new ClickListener(5, action));
    return button;
  }

  @Override public final void onBackPressed() {
    // Counter moves past the id of any running request before cache work is cancelled and the
    // activity finishes.
    requestCounter++;
    cache.cancel();
    finish();
  }

  @Override public final void onDestroy() {
    requestCounter++;
    // Tears down in turn the cache, executor, queued posts and, when the grid was built, its
    // loader.
    cache.close();
    executor.shutdownNow();
    mainHandler.removeCallbacksAndMessages(null);
    if (grid != null) grid.loader.shutdown();
    super.onDestroy();
  }

  public final void loadPage(boolean append) {
    // A fresh load restarts at page 0 with an empty list; append keeps the current page and items.
    if (!append) {
      page = 0;
      items.clear();
    }
    startTask("Loading VOD+...", new PageLoadTask(this,
        sortMode, page, mediaType, searchText, genre, sortLabel));
  }

  public final void refreshList(final boolean favorites) {
    // Moves the counter past any running load and cancels cache work, then fills the grid from
    // VodPlusLists for the current mediaType.
    requestCounter++;
    cache.cancel();
    items.clear();
    items.addAll(new VodPlusLists(this, cacheKey).listItems(mediaType, favorites));
    grid.setItems(items);
    statusText.setText(favorites ? "VOD+ favorites" : "VOD+ history");
    // Stored lists are not paged, so Load more is disabled for them.
    loadMoreButton.setEnabled(false);
  }

  public final void showAddonSetup() {
    // With a provider account there is nothing to configure, so only a notice is shown.
    if (account != null) {
      new AlertDialog.Builder(this)
          .setTitle("VOD+ access")
          .setMessage("VOD+ uses your active provider account. No separate add-on setup is required.")
          .setPositiveButton("OK", null)
          .show();
      return;
    }
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(dp(20), dp(12), dp(20), dp(12));
    TextView message = new TextView(this);
    message.setText("Configure Torrentio in your browser, choose your own debrid provider "
        + "if applicable, then use Copy Link. Paste that manifest link below. It may contain "
        + "your private API key: it stays encrypted on this device for this profile. Only use "
        + "sources you are authorized to access.");
    layout.addView(message);
    Button open = createNavButton("Open Torrentio configuration", new NavClickListener(this, 1));
    layout.addView(open);
    final EditText input = new EditText(this);
    input.setHint(manifestUrl.isEmpty() ? "Paste manifest link" : "Paste a replacement manifest link");
    // Password variation hides the pasted link, which may carry an API key.
    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    input.setSingleLine(true);
    layout.addView(input);
    ScrollView scroll = new ScrollView(this);
    scroll.addView(layout);
    final AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle("VOD+ add-on setup")
        .setView(scroll)
        .setNegativeButton("Cancel", null)
        .setNeutralButton("Remove add-on", new DialogNeutralListener(this, 2))
        .setPositiveButton("Connect", null)
        .create();
    dialog.setOnShowListener(new DialogShowListener(dialog, input, this));
    dialog.show();
  }

  /**
   * Queues action on the main thread inside a PostTask that carries id and this activity.
   */
  public final void postToMain(int id, Runnable action) {
    mainHandler.post(new PostTask(this, id, action, 11));
  }

  public final void startTask(String message, Task task) {
    // Each task gets a fresh id before cache work is cancelled and the task is queued.
    final int id = ++requestCounter;
    cache.cancel();
    statusText.setText(message);
    loadMoreButton.setEnabled(false);
    // The single-thread executor runs tasks in order, so a new load waits behind any still
    // running.
    executor.execute(new PostTask(this, id, task, 10));
  }

  public final int dp(int value) {
    // Converts dp to pixels, rounding: 20 at density 1.5 gives 30.
    return Math.round(value * getResources().getDisplayMetrics().density);
  }
}

/*
 * Builds a scrollable app-directory screen and refills it from the network each time the activity
 * resumes. The constructor configures one shared HTTP client, onCreate lays out the brand row,
 * status text, list and buttons, and load picks an endpoint and hands the fetch to a single
 * background thread through AppListLoader. The generation counter is bumped by every load and by
 * onDestroy, so a value captured by an earlier load stops matching the field once a newer load
 * starts or the screen goes away.
 */
package com.elsabex.lite;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import core.UiHelper;
import r1.NavClickListener;
import r1.AppListLoader;

import x1.u_2;
import x1.v_2;

/**
 * The handler posts to the main looper and the executor is single-threaded, so queued loads run
 * one after another and never in parallel.
 */
public final class AppDirectoryActivity extends Activity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final v_2 httpClient;
    public LinearLayout list;
    public TextView status;
    public Button backButton;
    public Button refreshButton;
    /**
     * Incremented before each load and on destroy; only the most recent load holds a value equal
     * to it.
     */
    public int generation;

    public AppDirectoryActivity() {
        // Settings are applied to the u_2 builder before v_2 is constructed from it: two flags
        // cleared and a 20-second value.
        u_2 builder = new u_2();
        builder.h = false;
        builder.i = false;
        builder.a(20L, TimeUnit.SECONDS);
        httpClient = new v_2(builder);
    }

    @Override public final void onCreate(Bundle state) {
        // The theme is applied before super.onCreate so the window picks it up when it is created.
        UiHelper.applyTheme(this);
        super.onCreate(state);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(16), dp(24), dp(16));
        root.setBackgroundColor(UiHelper.backgroundColor);

        LinearLayout brandRow = new LinearLayout(this);
        brandRow.setGravity(Gravity.CENTER_VERTICAL);
        ImageView brand = new ImageView(this);
        brand.setImageResource(R.drawable.ultv_mark);
        brand.setContentDescription("ZETA Apps logo");
        brandRow.addView(brand, new LinearLayout.LayoutParams(
                UiHelper.dp(this, 44), UiHelper.dp(this, 44)));

        TextView title = new TextView(this);
        SpannableString brandName = new SpannableString("ZETA APPS");
        // Colours characters 5 to 8 of the title: in "ZETA APPS" index 4 is the space, so the
        // accent covers "APPS" and "ZETA" stays white.
        brandName.setSpan(new ForegroundColorSpan(UiHelper.accentColor), 5, 9, 0);
        title.setText(brandName);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, android.graphics.Typeface.BOLD);
        title.setTextSize(26);
        title.setLetterSpacing(0.04f);
        title.setPadding(UiHelper.dp(this, 12), 0, 0, 0);
        brandRow.addView(title);
        root.addView(brandRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dp(this, 52)));

        status = new TextView(this);
        status.setTextColor(UiHelper.mutedTextColor);
        status.setTextSize(14);
        status.setPadding(0, dp(10), 0, dp(12));
        root.addView(status);

        ScrollView scroller = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(dp(3), dp(3), dp(3), dp(3));
        scroller.addView(list);
        // Zero height with weight 1 makes the scroller take all vertical space left after the
        // header, status and button row.
        root.addView(scroller, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout controls = new LinearLayout(this);
        refreshButton = UiHelper.createButton(this, "Refresh");
        backButton = UiHelper.createButton(this, "Back");
        controls.addView(refreshButton, new LinearLayout.LayoutParams(dp(120), dp(42)));
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(dp(120), dp(42));
        backParams.leftMargin = dp(12);
        controls.addView(backButton, backParams);
        root.addView(controls);

        // The same listener class serves both buttons, told apart by the index 0 or 1.
        refreshButton.setOnClickListener(new NavClickListener(this, 0));
        backButton.setOnClickListener(new NavClickListener(this, 1));
        setContentView(root);
    }

    /**
     * Reloads on every return to the foreground, not only the first start.
     */
    @Override public final void onResume() { super.onResume(); load(); }
    @Override public final void onDestroy() {
        // Bumping generation here makes any value captured by a still-running load stale,
        // shutdownNow interrupts the worker, and removing every callback drops main-thread posts
        // that are already queued.
        generation++; httpClient.c.a(); executor.shutdownNow(); handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final void load() {
        String endpoint = "https://apps.zeta.example/epg/v1/";
        try {
            // Any failure here, such as a missing player or a context that is not a
            // PlayerApplication, is swallowed and the default endpoint is kept.
            JSONObject provider = ((PlayerApplication) getApplicationContext()).player == null ? null :
                    ((PlayerApplication) getApplicationContext()).player.toJson();
            if (provider != null && "https://panel.zeta.example".equals(provider.optString("provider"))) {
                endpoint = "https://panel.zeta.example/diagnostics/v1/";
            }
        } catch (Exception ignored) {}
        endpoint += "apps";
        // The pre-incremented value is passed to the loader so its result can be matched against
        // the current generation.
        int mine = ++generation;
        // The list is emptied and Refresh disabled before the fetch is queued, so stale rows are
        // never shown next to new ones.
        httpClient.c.a(); list.removeAllViews(); status.setText("Loading ZETA Apps…"); refreshButton.setEnabled(false);
        executor.execute(new AppListLoader(this, endpoint, mine, 0));
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 24 becomes 36 and 3 becomes 5 (4.5 rounded up).
     */
    public final int dp(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }
}

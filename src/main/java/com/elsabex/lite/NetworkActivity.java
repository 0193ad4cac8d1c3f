/*
 * Builds a screen in code that shows either VPN settings or a speed and server ping test page,
 * chosen by the "vpnSettings" intent extra. On TV the test page is split into a speed column and a
 * ping column, and the visible buttons are linked for arrow-key navigation. startRouterTest picks
 * the local IPv4 gateway from the active network, marks every row as waiting, and hands a
 * RouterTestRunnable tagged with the current generation to the single test thread.
 * cancelRouterTest and cancelTest stop the ping and speed runs, and onStop calls both, so no run
 * outlives the visible screen.
 */
package com.elsabex.lite;

import shared.VpnStatusRefresh;

import actions.StaticAction;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.ArrowKeyListener;
import core.ButtonAction;
import core.ClickListener;
import core.ProgressBarView;
import core.RouterTest;
import core.RouterTestRunnable;
import core.SpeedTest;
import core.ToggleListener;
import core.UiHelper;

public final class NetworkActivity extends Activity {
    /**
     * Single worker thread, so router test runs queue one behind another instead of overlapping;
     * onDestroy uses shutdownNow, which interrupts a run in progress.
     */
    public final ExecutorService testExecutor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * onDestroy calls shutdown rather than shutdownNow on this executor, so work already queued
     * here may still finish.
     */
    public final ExecutorService routerExecutor = Executors.newSingleThreadExecutor();
    public TextView statusText;
    public TextView speedText;
    public TextView noteText;
    public Button runButton;
    public ProgressBarView progressView;
    /**
     * Non-null while a speed test is in progress; startRouterTest refuses to start while it is
     * set, and cancelTest clears it.
     */
    public SpeedTest activeTest;
    // bumped on every start or cancel so results of an older ping run can be ignored
    public volatile int generation;
    /**
     * Incremented on every cancelTest call, whether or not a speed test was active.
     */
    public int cancelCount;
    /**
     * When onStop finds this set, it clears it and restores the run button label and the note
     * text.
     */
    public boolean running;
    public TextView routerText;
    public String lastLabel = "";
    /**
     * One row per ping location, indexed in step with RouterTest.labels, so that array needs at
     * least nine entries.
     */
    public final TextView[] locationRows = new TextView[9];
    public final VpnStatusRefresh refreshTask = new VpnStatusRefresh(this);
    /**
     * Non-null while a ping run is in progress; it also acts as the guard that stops a second run
     * from starting.
     */
    public RouterTest routerTest;

    @Override
    public final void onCreate(Bundle b) {
        // Runs before super.onCreate and before any view is created below.
        UiHelper.applyTheme(this);
        super.onCreate(b);
        ScrollView s = new ScrollView(this);
        s.setBackgroundColor(UiHelper.backgroundColor);
        LinearLayout c = new LinearLayout(this);
        c.setOrientation(LinearLayout.VERTICAL);
        c.setPadding(dp(24), dp(28), dp(24), dp(24));
        s.addView(c);
        setContentView(s);
        c.addView(UiHelper.createHeader(this, new ButtonAction(this, 0)));
        boolean vpn = getIntent().getBooleanExtra("vpnSettings", false);
        c.addView(createLabel(28, vpn ? "VPN settings" : "Speed & ping test"));
        runButton = createButton("Run connection test", new ButtonAction(this, 1));
        // runButton is created even on the VPN page because onStop may set its text; it is only
        // attached to the layout on the test page.
        if (!vpn) c.addView(runButton);
        statusText = createLabel(17, "");
        c.addView(statusText);
        if (vpn) {
            c.addView(createLabel(15, "Built-in Ashburn VPN is available for testing. Your connection uses the Northwind VPN server."));
            c.addView(createButton("VPN locations", new ButtonAction(this, 3)));
            c.addView(createButton("Refresh VPN status", new ButtonAction(this, 4)));
            // Reads the saved auto-connect choice; with no stored value the label shows "Off".
            boolean enabled = getSharedPreferences("vpn-options", 0).getBoolean("ashburnAuto", false);
            Button a = createButton("Auto-connect: " + (enabled ? "Ashburn" : "Off"), new StaticAction(2));
            // Replaces the click listener that createButton installed, so taps on this button go
            // to the ToggleListener.
            a.setOnClickListener(new ToggleListener(1, this, a));
            c.addView(a);
            c.addView(createLabel(14, "Auto-connect is off by default. Ashburn is the available location. Android will ask permission before the first connection."));
        }
        // The test page is always built, so the fields below are never null, but it is only
        // attached when the VPN page is not shown.
        LinearLayout basicPage = new LinearLayout(this);
        basicPage.setOrientation(LinearLayout.VERTICAL);
        if (!vpn) c.addView(basicPage);
        basicPage.addView(createLabel(24, "Speed test"));
        basicPage.addView(createLabel(15, "Uses up to 22 MB plus network overhead through your current connection. Playback is paused while testing. Results are estimates from a single connection to Cloudflare."));
        speedText = createLabel(20, "Ready to test your connection.");
        basicPage.addView(speedText);
        basicPage.addView(createLabel(24, "Server ping"));
        basicPage.addView(createLabel(15, "Tests from this device using its current connection. Use home Wi-Fi with VPN off to test your home connection. Good means all 3 replies arrive within 150 ms on average. This checks reachability, not streaming capacity."));
        // The spinner stays hidden until startRouterTest shows it; cancelRouterTest hides it
        // again.
        progressView = new ProgressBarView(this);
        progressView.setIndeterminateTintList(ColorStateList.valueOf(UiHelper.accentColor));
        progressView.setContentDescription("Checking server connections");
        basicPage.addView(progressView, new LinearLayout.LayoutParams(dp(28), dp(28)));
        progressView.setVisibility(View.GONE);
        routerText = createLabel(17, "Router \u00b7 Not tested");
        basicPage.addView(routerText);
        for (int i = 0; i < locationRows.length; i++) { locationRows[i] = createLabel(17, RouterTest.labels[i] + " \u00b7 Not tested"); basicPage.addView(locationRows[i]); }
        noteText = createLabel(14, "Signed-in test results are sent to Northwind support for review (30-day retention). Tests before login stay on this device.");
        basicPage.addView(noteText);
        if (UiHelper.isTv(this)) {
            // on TV the test page is split into a speed column and a ping column
            if (!vpn) {
                ArrayList<View> basicChildren = new ArrayList<>();
                // Starting at index 2 keeps the "Speed test" heading and its data-use note at full
                // width above both columns. The views are gathered into a list before removal
                // because removing by index while looping would shift the remaining indices.
                for (int i = 2; i < basicPage.getChildCount(); i++) basicChildren.add(basicPage.getChildAt(i));
                for (View view : basicChildren) basicPage.removeView(view);
                LinearLayout row = new LinearLayout(this);
                LinearLayout speedColumn = new LinearLayout(this);
                LinearLayout pingColumn = new LinearLayout(this);
                speedColumn.setOrientation(LinearLayout.VERTICAL);
                pingColumn.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                left.rightMargin = dp(18);
                row.addView(speedColumn, left);
                row.addView(pingColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                basicPage.addView(row);
                LinearLayout target = speedColumn;
                for (View view : basicChildren) {
                    // Once the "Server ping" heading is reached, target stays on the ping column.
                    // The speed result goes left, and the heading, the ping note, the spinner, the
                    // router row, the location rows and the closing note go right.
                    if (view instanceof TextView && ((TextView) view).getText().toString().equals("Server ping")) target = pingColumn;
                    target.addView(view);
                }
                // put adjacent buttons side by side
                for (LinearLayout column : new LinearLayout[]{speedColumn, pingColumn}) {
                    // The child count is re-read on each pass because each merge replaces two
                    // children with one. The merged row is inserted at i, so the next comparison
                    // starts with that row, which is not a Button. Three buttons in a row
                    // therefore become one pair followed by a single button.
                    for (int i = 0; i < column.getChildCount() - 1; i++) {
                        View first = column.getChildAt(i), second = column.getChildAt(i + 1);
                        if (first instanceof Button && second instanceof Button) {
                            column.removeView(first); column.removeView(second);
                            LinearLayout actions = new LinearLayout(this);
                            LinearLayout.LayoutParams leftA = new LinearLayout.LayoutParams(0, dp(40), 1f); leftA.rightMargin = dp(8);
                            actions.addView(first, leftA);
                            actions.addView(second, new LinearLayout.LayoutParams(0, dp(40), 1f));
                            column.addView(actions, i);
                        }
                    }
                }
            }
            // Walks the whole content tree, so on the VPN page the unattached run button is left
            // out. Each button gets its own index into the shared list for arrow-key moves.
            ArrayList<Button> buttons = new ArrayList<>();
            collectButtons(c, buttons);
            for (int i = 0; i < buttons.size(); i++)
                buttons.get(i).setOnKeyListener(new ArrowKeyListener(i, buttons));
            if (!vpn) runButton.requestFocus();
        }
    }

    /**
     * Depth-first, parent before children, so the list follows on-screen order within each
     * container. Only each Button's own visibility is checked.
     */
    public static void collectButtons(View view, ArrayList<Button> output) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) output.add((Button) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectButtons(((ViewGroup) view).getChildAt(i), output);
    }

    /**
     * Converts dp to pixels with rounding; at density 2.0, dp(24) gives 48 and dp(28) gives 56.
     */
    public final int dp(int dp) { return Math.round(dp * getResources().getDisplayMetrics().density); }

    public final TextView createLabel(int size, String text) {
        TextView t = new TextView(this);
        t.setText(text);
        // On TV, sizes of 24 and up are capped at 20 and smaller ones at 14, so 28 becomes 20, 17
        // becomes 14 and 14 stays 14; other devices use the size as given.
        t.setTextSize(UiHelper.isTv(this) ? Math.min(size, size >= 24 ? 20 : 14) : size);
        t.setTextColor(0xffffffff);
        t.setPadding(0, dp(UiHelper.isTv(this) ? 4 : 10), 0, dp(UiHelper.isTv(this) ? 4 : 10));
        return t;
    }

    public final Button createButton(String text, Runnable action) {
        Button b = new Button(this);
        b.setId(View.generateViewId());
        // Focusable for D-pad use, but not in touch mode, so a tap does not leave the button stuck
        // in the focused highlight.
        b.setFocusable(true); b.setFocusableInTouchMode(false);
        // Clearing the tint and the state animator lets the custom background below show as drawn,
        // without platform tinting or elevation animation.
        b.setBackgroundTintList(null); b.setStateListAnimator(null);
        b.setText(text); b.setAllCaps(false); b.setTextColor(0xffffffff);
        // The TextView minimum height is set, and the View minimum is zeroed so that only the
        // first one limits the height.
        b.setMinHeight(dp(UiHelper.isTv(this) ? 36 : 48)); b.setMinimumHeight(0); b.setTextSize(UiHelper.isTv(this) ? 13 : 15); b.setPadding(dp(12), dp(4), dp(12), dp(4));
        StateListDrawable d=new StateListDrawable();
        GradientDrawable f=new GradientDrawable();
        f.setColor(0xff4b4d50);
        f.setCornerRadius(dp(12));
        f.setStroke(dp(4), UiHelper.accentColor);
        GradientDrawable n=new GradientDrawable();
        n.setColor(UiHelper.buttonColor);
        n.setCornerRadius(dp(12));
        // The first state that matches wins, so focused and pressed share the outlined shape, and
        // the empty state set must come last as the catch-all.
        d.addState(new int[]{android.R.attr.state_focused},f);
        d.addState(new int[]{android.R.attr.state_pressed},f);
        d.addState(new int[0],n);
        b.setBackground(d);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
        p.bottomMargin = dp(8);
        b.setLayoutParams(p);
        b.setOnClickListener(new ClickListener(2, action));
        return b;
    }

    public final void startRouterTest() {
        // Only one ping run at a time, and none while a speed test is active.
        if (routerTest != null || activeTest != null) return;
        RouterTest test = routerTest = new RouterTest();
        // The id is captured after the bump; any later start or cancel bumps generation again, so
        // the results of this run can be recognised as stale.
        int id = ++generation;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        String gateway = null, why;
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        // The VPN check comes first, so a VPN running over Wi-Fi still reports the VPN message. A
        // null capabilities value, as with no active network, falls to "Unavailable".
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) why = "Router \u00b7 Turn off VPN to measure local router latency";
        else if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
            LinkProperties links = cm.getLinkProperties(network);
            // Takes the first default route whose gateway is IPv4 and not 0.0.0.0. If none
            // matches, gateway stays null.
            if (links != null) for (RouteInfo route : links.getRoutes()) if (route.isDefaultRoute() && route.getGateway() instanceof Inet4Address && !route.getGateway().isAnyLocalAddress()) { gateway = route.getGateway().getHostAddress(); break; }
            // why is assigned even when a gateway is found, but it is only shown when gateway is
            // null.
            why = "Router \u00b7 No local IPv4 gateway available";
        } else why = "Router \u00b7 Unavailable on this connection";
        // The run still starts when gateway is null; the router row shows the reason, while the
        // location rows are set to waiting below.
        routerText.setText(gateway != null ? "Router \u00b7 Waiting\u2026" : why); routerText.setTextColor(0xffffffff); progressView.setVisibility(View.VISIBLE);
        for (int i = 0; i < locationRows.length; i++) { locationRows[i].setText(RouterTest.labels[i] + " \u00b7 Waiting\u2026"); locationRows[i].setTextColor(0xffffffff); }
        testExecutor.execute(new RouterTestRunnable(this, gateway, id, test));
    }

    public final void cancelRouterTest() {
        // Read before routerTest is cleared, so the rows are relabelled only when a run was
        // actually showing.
        boolean wasVisible = running || routerTest != null;
        // Bumping generation makes the id held by any in-flight runnable stale, even when no
        // RouterTest object exists.
        generation++;
        if (routerTest != null) {
            routerTest.cancelled = true;
            // Destroying the process and closing the socket wake the worker thread if it is
            // blocked on them; a failure on close is ignored because the run is being dropped.
            if (routerTest.process != null) {
                routerTest.process.destroy();
            }
            if (routerTest.socket != null) try {
                routerTest.socket.close();
            } catch (IOException ignored) {
            }
        }
        routerTest = null;
        // Only rows still showing "Waiting" or "Checking…" become "Cancelled"; finished results
        // are kept.
        if (wasVisible && (routerText.getText().toString().contains("Waiting") || routerText.getText().toString().contains("Checking\u2026")))
            routerText.setText("Router \u00b7 Cancelled");
        progressView.setVisibility(View.GONE);
        if (wasVisible) for (int i = 0; i < locationRows.length; i++) if (locationRows[i].getText().toString().contains("Waiting") || locationRows[i].getText().toString().contains("Checking\u2026")) locationRows[i].setText(RouterTest.labels[i] + " \u00b7 Cancelled");
    }

    public final void cancelTest() {
        SpeedTest current = activeTest;
        boolean cancelVisibleTest = current != null;
        cancelCount++;
        if (current != null) {
            current.cancelled = true;
            // The flag is set before the handle is cancelled, so code that checks it sees the
            // cancellation as soon as it wakes.
            current.task.handle.cancel();
        }
        activeTest = null;
        // The message appears only when a speed test was actually running.
        if (cancelVisibleTest) speedText.setText("Test cancelled.");
    }

    @Override public final void onBackPressed() { MainActivity.returnHome(this); }
    /**
     * The refresh callback is removed first so it cannot run while stopped. A run marked as
     * running is reset, and its note records that no partial report was sent.
     */
    @Override public final void onStop() { mainHandler.removeCallbacks(refreshTask); cancelTest(); cancelRouterTest(); if (running) { running = false; runButton.setText("Run connection test"); noteText.setText("Test stopped when leaving this screen. No partial report sent."); } super.onStop(); }
    /**
     * Removing before posting keeps at most one refresh queued, even after repeated resumes.
     */
    @Override public final void onResume() { super.onResume(); mainHandler.removeCallbacks(refreshTask); mainHandler.post(refreshTask); }
    /**
     * Clears every pending message on the main handler, including refresh posts, and interrupts
     * the test thread.
     */
    @Override public final void onDestroy() { mainHandler.removeCallbacksAndMessages(null); testExecutor.shutdownNow(); routerExecutor.shutdown(); super.onDestroy(); }
    @Override public final void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Only request code 701 with RESULT_OK starts the built-in VPN; any other result is
        // ignored.
        if (request == 701 && result == RESULT_OK) BuiltinVpn.start(this);
    }
}

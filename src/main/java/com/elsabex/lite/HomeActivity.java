/*
 * Builds the signed-in home screen in code: a top bar, a large My TV tile beside a two-by-three
 * grid of section tiles, and Search and Settings buttons. Each tile and button gets a MenuAction
 * holding this activity and a distinct code from 0 to 8. Without a stored account the screen hands
 * over to login instead. An update check runs in the activity's coroutine scope, which onDestroy
 * cancels.
 */
package com.elsabex.lite;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.media.session.b_2;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import app.iptv.AccountStore;
import app.iptv.TileView;
import app.iptv.MenuAction;
import app.iptv.UpdateCheckTask;
import app.ui.UiUtils;

import m1.i_2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

public final class HomeActivity extends Activity {
    /** The "section" extra's default: Live TV. */
    public static final int DEFAULT_SECTION = 0;
    /**
     * A supervisor job on the main dispatcher: a failed child does not cancel the others, and
     * launched work runs on the main thread.
     */
    public final CoroutineScope scope;

    public HomeActivity() {
        scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
    }

    /**
     * Starts MainActivity with index in the "section" extra; this activity is not finished, so it
     * stays on the back stack.
     */
    public static final void openMainSection(HomeActivity activity, int index) {
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("section", index));
    }

    /**
     * Only the exact string "guide" opens GuideActivity; any other value opens LibraryActivity,
     * which reads the forwarded "mode" extra to choose its layout. mode must not be null, since
     * equals is called on it.
     */
    public final void openMode(String mode) {
        startActivity(new Intent(HomeActivity.this, mode.equals("guide") ? GuideActivity.class : LibraryActivity.class)
                .putExtra("mode", mode));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored account the login screen is started and this one finished, so Back from
        // login does not return here; the return skips building the layout.
        if (AccountStore.loadAccount() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(UiUtils.dp(this, 28), UiUtils.dp(this, 18), UiUtils.dp(this, 28), UiUtils.dp(this, 18));
        setContentView(root);

        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.watchful_logo);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        top.addView(logo, new LinearLayout.LayoutParams(UiUtils.dp(this, 130), UiUtils.dp(this, 44)));
        // The LITE label has width 0 and weight 1, so it takes the spare width and pushes the time
        // label to the right edge.
        View gap = UiUtils.label(this, "LITE", 14f);
        top.addView(gap, new LinearLayout.LayoutParams(0, UiUtils.dp(this, 44), 1f));
        top.addView(UiUtils.label(this, b_2.G(System.currentTimeMillis()), 18f));
        root.addView(top);

        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(body, new LinearLayout.LayoutParams(-1, 0, 1f));

        // My TV gets tile number 0 and MenuAction code 0; the grid tiles below take 1 to 6.
        TileView myTv = new TileView(this, "My TV", "Favorites & continue watching", 0, Color.rgb(31,72,135),
                new MenuAction(HomeActivity.this, 0));
        // Weights 1.25 against the grid's 2 give My TV 1.25/3.25 of the body width, about 38
        // percent.
        LinearLayout.LayoutParams myLp = new LinearLayout.LayoutParams(0, -1, 1.25f);
        myLp.setMargins(0, UiUtils.dp(this, 14), UiUtils.dp(this, 12), UiUtils.dp(this, 14));
        body.addView(myTv, myLp);

        LinearLayout grid = new LinearLayout(this);
        grid.setOrientation(LinearLayout.VERTICAL);
        body.addView(grid, new LinearLayout.LayoutParams(0, -1, 2f));

        // The four lists are read by the same index, so they must keep the same order and hold at
        // least six entries each.
        List<String> titles = i_2.q(new String[]{"Movies", "Series", "VOD+", "TV Guide", "Live TV", "Cloud DVR"});
        List<String> descriptions = i_2.q(new String[]{"Your movie library", "Find your next episode",
                "Movies & shows · Included", "What’s on now & next", "Watch your channels", "Recordings on your account"});
        List<Integer> artwork = i_2.q(new Integer[]{-7912418, -15637677, -8957925, -11324029, -15249523, -8374440});
        List<Function0> actions = i_2.q(new Function0[]{
                new MenuAction(HomeActivity.this, 1),
                new MenuAction(HomeActivity.this, 2),
                new MenuAction(HomeActivity.this, 3),
                new MenuAction(HomeActivity.this, 4),
                new MenuAction(HomeActivity.this, 5),
                new MenuAction(HomeActivity.this, 6)});
        // Two rows of three tiles each
        for (int row = 0; row < 2; row++) {
            LinearLayout line = new LinearLayout(this);
            grid.addView(line, new LinearLayout.LayoutParams(-1, 0, 1f));
            for (int col = 0; col < 3; col++) {
                // Row-major index: row 1, column 2 gives 5, so Cloud DVR shows with number 6 and
                // MenuAction code 6.
                int index = row * 3 + col;
                TileView tile = new TileView(this, titles.get(index), descriptions.get(index), index + 1,
                        artwork.get(index), actions.get(index));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 1f);
                lp.setMargins(UiUtils.dp(this, 5), UiUtils.dp(this, 14), UiUtils.dp(this, 5), UiUtils.dp(this, 14));
                line.addView(tile, lp);
            }
        }

        LinearLayout nav = new LinearLayout(this);
        nav.setGravity(Gravity.END);
        nav.setOrientation(LinearLayout.HORIZONTAL);
        // Codes 7 and 8 continue the numbering after the six grid tiles.
        nav.addView(UiUtils.button(this, "Search", new MenuAction(HomeActivity.this, 7)));
        nav.addView(UiUtils.button(this, "Settings", new MenuAction(HomeActivity.this, 8)));
        root.addView(nav);
        // Initial focus goes to My TV, so directional navigation starts from the largest tile.
        myTv.requestFocus();
        // The update check runs with this activity's scope, the same scope onDestroy cancels.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateCheckTask(this, null));
    }

    @Override
    public final void onDestroy() {
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }
}

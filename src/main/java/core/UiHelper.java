/*
 * Supplies the colours, theme, header row and pill buttons that code-built screens share, plus the
 * size and TV checks they rely on. createHeader builds on createButton, which reads the static
 * colours when it is called. So a colour changed later only affects buttons made afterwards.
 * computeNextTrigger stands apart: it finds the next alarm time from a list of minutes of the day.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import app.ui.UiUtils;

/** The look shared by the screens that build their views in code, and the update alarm's clock. */
public final class UiHelper {
    public static int backgroundColor = Color.rgb(10, 20, 48);
    public static int surfaceColor = Color.rgb(40, 44, 52);
    /**
     * Equal to surfaceColor when the class loads; a later change to either does not carry over to
     * the other.
     */
    public static int buttonColor = surfaceColor;
    public static int accentColor = Color.rgb(255, 174, 53);
    public static int titleColor = Color.WHITE;
    public static int secondaryTextColor = Color.rgb(190, 198, 214);
    public static int mutedTextColor = Color.rgb(120, 126, 138);

    private UiHelper() {}

    /** Runs once at application start; the colours above are set statically, so nothing is left to do. */
    public static void setup() {}

    /** The first instant strictly after now that falls on one of the given minutes of the day in the zone. */
    public static long computeNextTrigger(long now, TimeZone zone, ArrayList<Integer> minutes) {
        // Checking today and then tomorrow is enough, since each minute of the day occurs once in
        // each. An empty list reaches the throw.
        for (int day = 0; day <= 1; day++)
            for (int minute : minutes) {
                Calendar at = Calendar.getInstance(zone);
                at.setTimeInMillis(now);
                at.add(Calendar.DAY_OF_YEAR, day);
                at.set(Calendar.HOUR_OF_DAY, minute / 60);
                at.set(Calendar.MINUTE, minute % 60);
                at.set(Calendar.SECOND, 0);
                at.set(Calendar.MILLISECOND, 0);
                if (at.getTimeInMillis() > now) return at.getTimeInMillis();
            }
        throw new IllegalArgumentException("No update time");
    }

    /** Called before super.onCreate, so the theme is in effect when the window is set up. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(android.R.style.Theme_Material_NoActionBar);
    }

    /** A row with a back button that runs the action; callers add their title after it. */
    public static View createHeader(Activity activity, Runnable back) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        Button button = createButton(activity, "\u2039 Back");
        button.setOnClickListener(new ClickListener(0, back));
        row.addView(button);
        return row;
    }

    /** A focusable pill button; the caller sets its listener. */
    public static Button createButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(titleColor);
        button.setFocusable(true);
        // Clearing the tint and the state animator lets the pill drawable show as set, without the
        // platform's tint or press elevation.
        button.setBackgroundTintList(null);
        button.setStateListAnimator(null);
        button.setPadding(dp(context, 16), dp(context, 4), dp(context, 16), dp(context, 4));
        StateListDrawable pill = new StateListDrawable();
        // The empty state set matches every state, so it must be added last; otherwise the focused
        // and pressed looks would never be picked.
        for (int state : new int[] {android.R.attr.state_focused, android.R.attr.state_pressed, 0}) {
            boolean active = state != 0;
            GradientDrawable fill = new GradientDrawable();
            fill.setCornerRadius(dp(context, 12));
            fill.setColor(active ? 0xFF4B4D50 : surfaceColor);
            // Focused or pressed buttons get a thick accent border; the rest get a thin grey one.
            fill.setStroke(dp(context, active ? 4 : 1), active ? accentColor : 0xFF45474A);
            pill.addState(active ? new int[] {state} : new int[0], fill);
        }
        button.setBackground(pill);
        return button;
    }

    public static boolean isTv(Context context) {
        // Masks uiMode down to its type bits, leaving out the night-mode bits, before comparing.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static int dp(Context context, int value) {
        return UiUtils.dp(context, value);
    }
}

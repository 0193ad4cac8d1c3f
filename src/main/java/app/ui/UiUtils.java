/*
 * Builds the pixel sizes, white labels and focus-lit buttons that screens made in code share, plus
 * small helpers for account keys, JSON strings and sending reports. dp rounds what t computes, and
 * button starts from label, so both share one text style. sendReport chains two functions the
 * caller supplies, save and then send, and stops before sending when saving fails.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

import app.iptv.Account;
import app.iptv.ActionClickListener2;
import app.iptv.SavedChannelReport;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

/** View helpers for the screens that build their views in code. */
public final class UiUtils {
    private UiUtils() {}

    /** Density-independent pixels to pixels. */
    public static int dp(Context context, int value) {
        // Math.round rounds halves up, so 18 at density 2.75 (49.5 px) becomes 50.
        return Math.round(t(context, value));
    }

    /**
     * The unrounded pixel count, value times the display density: 10 at density 1.5 gives 15.0.
     */
    public static float t(Context context, int value) {
        return value * context.getResources().getDisplayMetrics().density;
    }

    /** A white text label of the given size in sp. */
    public static TextView label(Context context, String text, float size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    /** A focusable text button that runs the action when clicked; it lights up when focused. */
    public static TextView button(Context context, String text, Function0 action) {
        TextView view = label(context, text, 16f);
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the empty catch-all set
        // must stay last; focus and press share the same blue.
        background.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.rgb(47, 128, 237)));
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(47, 128, 237)));
        background.addState(new int[0], new ColorDrawable(Color.rgb(40, 44, 52)));
        view.setBackground(background);
        view.setFocusable(true);
        view.setClickable(true);
        view.setPadding(dp(context, 18), dp(context, 10), dp(context, 18), dp(context, 10));
        view.setOnClickListener(new ActionClickListener2(action, 0));
        return view;
    }

    /** The stable key of an account (server and user name) that saved reports and watch history are kept under. */
    public static String accountKey(Account account) {
        // Server "s" and user "u" give "s|u"; changing either value gives a different key.
        return account.server + "|" + account.username;
    }

    /**
     * Gives exactly the accountKey string, so data kept under one key is found under the other.
     */
    public static String ownerKey(Account account) {
        return accountKey(account);
    }

    /** A string member of a JSON object, or "" when it is missing or not a string/number (VodTitle takes no nulls). */
    public static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // JsonNull is itself a JsonPrimitive, so it has to be excluded by hand; getContent gives a
        // number's text, so 42 yields "42".
        return element instanceof JsonPrimitive && !(element instanceof JsonNull) ? ((JsonPrimitive) element).getContent() : "";
    }

    /** Keeps the report saved (save gets its JSON and answers whether it was written), then sends its body; returns the report id. */
    public static String sendReport(SavedChannelReport report, Function1 save, Function1 send) {
        // Saving comes first: when save answers false nothing is sent, and when sending throws,
        // the saved copy is still kept.
        if (!((Boolean) save.invoke(report.toJson()))) {
            throw new IllegalStateException("Could not save capture");
        }
        // The id is whatever send returns for the report body.
        return (String) send.invoke(report.body);
    }
}

/*
 * Handles the auto-connect button: each click reads the saved flag, stores its opposite and
 * relabels the button.
 */
package core;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.elsabex.lite.NetworkActivity;

/** Flips the Ashburn auto-connect option ("vpn-options"/"ashburnAuto") and shows it on the button. */
public final class ToggleListener implements View.OnClickListener {
    private final NetworkActivity activity;
    private final Button button;

    public ToggleListener(int kind, NetworkActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences prefs = activity.getSharedPreferences("vpn-options", 0);
        // A flag that was never set counts as off, so the first click turns it on and shows
        // "Ashburn".
        boolean on = !prefs.getBoolean("ashburnAuto", false);
        // apply() writes in the background; the label does not wait for the write.
        prefs.edit().putBoolean("ashburnAuto", on).apply();
        button.setText("Auto-connect: " + (on ? "Ashburn" : "Off"));
    }
}

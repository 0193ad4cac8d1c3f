/*
 * Serves as the apps screen's header action; any kind other than 0 is ignored.
 */
package core;

import com.elsabex.lite.UltvAppsActivity;

/** The app screen's header action: kind 0 leaves the screen. */
public final class ButtonClickListener implements Runnable {
    public final UltvAppsActivity activity;
    public final int kind;

    public ButtonClickListener(UltvAppsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) activity.finish();
    }
}

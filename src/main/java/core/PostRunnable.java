/*
 * Wraps a main-thread action so that it is skipped once the screen is gone; kinds other than 2 run
 * nothing.
 */
package core;

import com.elsabex.lite.UltvAppsActivity;

/** Kind 2: runs a posted action on the main thread unless the screen was destroyed meanwhile. */
public final class PostRunnable implements Runnable {
    public final int kind;
    public final UltvAppsActivity activity;
    public final Runnable action;

    public PostRunnable(int kind, UltvAppsActivity activity, Runnable action) {
        this.kind = kind;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        // destroyed is read when the action runs, not when it was posted.
        if (kind == 2 && !activity.destroyed) action.run();
    }
}

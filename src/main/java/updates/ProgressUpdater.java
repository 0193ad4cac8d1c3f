/*
 * A Runnable that keeps rescheduling itself: each run asks the activity to report its position,
 * then posts itself on the activity's main handler 15 seconds later, so the loop goes on until
 * something removes it from that handler.
 */
package updates;

import com.elsabex.lite.PlayerActivity;

/** Kind 5: saves the on-demand position every 15 s while the player runs (re-posts itself). */
public final class ProgressUpdater implements Runnable {
    public final int kind;
    public final PlayerActivity activity;

    public ProgressUpdater(int kind, PlayerActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.reportProgress();
        activity.mainHandler.postDelayed(this, 15000L);
    }
}

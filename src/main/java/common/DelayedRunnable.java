/*
 * Runs one of two jobs chosen by kind. For 21 it marks the PlayerApplication target for a fresh
 * start and clears its player's resumed flag. Any other kind, not only 15, lowers the thread's
 * priority and runs the target Runnable.
 */
package common;

import com.elsabex.lite.PlayerApplication;

/**
 * Kind 15 runs the wrapped Runnable as a background thread's body. Kind 21 is the application's
 * stop task: the app was left, so its next start from zero begins a new session.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 21) {
            PlayerApplication app = (PlayerApplication) target;
            app.firstStart = true;
            if (app.player != null) app.player.resumed = false;
        } else {
            // The priority change applies to the thread calling run(), so this object must be the
            // body of the worker thread itself.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            ((Runnable) target).run();
        }
    }
}

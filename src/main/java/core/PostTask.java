/*
 * Guards VodPlusActivity's background work and main-thread work with the request id each was
 * created under. The same wrapper serves both sides, and kind says how to treat action.
 */
package core;

import com.elsabex.lite.VodPlusActivity;

/**
 * Runs an action of VodPlusActivity only while its request id is still the current one: kind 10 a
 * Task on the executor, kind 11 a Runnable posted to the main thread.
 */
public final class PostTask implements Runnable {
    public final VodPlusActivity activity;
    public final int id;
    public final Object action;
    public final int kind;

    public PostTask(VodPlusActivity activity, int id, Object action, int kind) {
        this.activity = activity;
        this.id = id;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A newer request (or leaving the screen) bumps requestCounter, and the abandoned work
        // neither starts nor shows its result.
        if (id != activity.requestCounter) return;
        // action must match kind: a Task for 10, and a Runnable for any other value, or the cast
        // throws.
        if (kind == 10) {
            ((Task) action).run(id);
        } else {
            ((Runnable) action).run();
        }
    }
}

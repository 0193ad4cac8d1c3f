/*
 * Adapts any Runnable to a view click. The clicked view is ignored, and kind is stored but never
 * read here.
 */
package core;

import android.view.View;

/** A click listener that runs its action; the kind does not change what it does. */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Runnable action;

    public ClickListener(int kind, Runnable action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}

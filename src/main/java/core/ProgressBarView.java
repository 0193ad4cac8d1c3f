/*
 * Makes a ProgressBar in code, either as the default spinner or in a chosen style.
 */
package core;

import android.content.Context;
import android.widget.ProgressBar;

/** A progress bar built in code: a spinner, or the given style (such as horizontal). */
public final class ProgressBarView extends ProgressBar {
    public ProgressBarView(Context context) {
        super(context);
    }

    public ProgressBarView(Context context, int defStyleAttr) {
        // No attribute set is passed, so only the style attribute shapes the bar.
        super(context, null, defStyleAttr);
    }
}

package r1;

import android.content.Context;

/** The other build's name for core.ProgressBarView. */
public final class ProgressBarView extends core.ProgressBarView {
    public ProgressBarView(Context context, int defStyleAttr) {
        super(context, defStyleAttr);
    }
}

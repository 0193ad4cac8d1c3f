package tracking;

import android.content.Context;

/** Whether the main screen is in the foreground. */
public final class VisibilityTracker {
    public final Context context;
    public volatile boolean foreground;

    public VisibilityTracker(Context context) {
        this.context = context;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}

package recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.elsabex.lite.GuideActivity;

/**
 * The guide list's scroll listener (GuideActivity kind 1): after every scroll it starts the
 * schedule loads of the rows near the screen and cancels those of rows that left it.
 */
public final class ScrollRunnable extends RecyclerView.OnScrollListener {
    public final int kind;
    public final GuideActivity activity;

    public ScrollRunnable(int kind, GuideActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.activity.loadVisibleSchedules();
    }
}

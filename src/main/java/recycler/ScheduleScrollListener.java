package recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.elsabex.lite.GuideActivity;

/**
 * The guide list's scroll listener: after every scroll it starts the schedule loads of the rows
 * near the screen and cancels those of rows that left it.
 */
public final class ScheduleScrollListener extends RecyclerView.OnScrollListener {
    public final GuideActivity activity;

    public ScheduleScrollListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.activity.loadVisibleSchedules();
    }
}

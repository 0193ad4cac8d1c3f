/*
 * Runnable posted to the guide's list after its contents change: it loads schedules for the
 * visible rows, then moves focus to the first row. Both index values run the same steps.
 */
package app.iptv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elsabex.lite.GuideActivity;

public final class FocusFirstItem implements Runnable {
    public final int index;
    public final GuideActivity activity;

    /**
     * index selects the branch in run, not a list position; focus always goes to position 0.
     */
    public FocusFirstItem(GuideActivity guideActivity, int index) {
        this.index = index;
        this.activity = guideActivity;
    }

    @Override
    public final void run() {
        GuideActivity guideActivity = this.activity;
        switch (this.index) {
            case 0:
                int offset = GuideActivity.defaultOffset;
                // Schedules are requested before focus moves, for whatever rows are laid out when
                // this runs.
                guideActivity.loadVisibleSchedules();
                RecyclerView recyclerView = guideActivity.list;
                // Null when position 0 has no laid-out view, for example when the list is empty,
                // and then focus stays where it was.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                if (viewHolder != null) {
                    View view = viewHolder.itemView;
                    if (view != null) {
                        view.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            default:
                int otherOffset = GuideActivity.defaultOffset;
                guideActivity.loadVisibleSchedules();
                RecyclerView otherRecyclerView = guideActivity.list;
                RecyclerView.ViewHolder otherViewHolder = otherRecyclerView.findViewHolderForAdapterPosition(0);
                if (otherViewHolder != null) {
                    View otherView = otherViewHolder.itemView;
                    if (otherView != null) {
                        otherView.requestFocus();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

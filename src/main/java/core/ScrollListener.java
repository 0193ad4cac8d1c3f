/*
 * Triggers the next VOD+ page load from grid scrolling; the button's enabled state is the only
 * gate between loads.
 */
package core;

import android.widget.AbsListView;

import com.elsabex.lite.VodPlusActivity;

/** Kind 1: near the end of the VOD+ grid (12 titles or fewer left), loads the next page. */
public final class ScrollListener implements AbsListView.OnScrollListener {
    public final VodPlusActivity activity;
    public final int kind;

    public ScrollListener(VodPlusActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    /**
     * Example: with 100 titles, the first visible at 80 and 10 visible, 90 ≥ 88, so it loads. The
     * zero check keeps an empty grid from passing, as 0 ≥ −12 would.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load more is disabled while a load runs and once paging has ended, so this asks once.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 12
                && activity.loadMoreButton.isEnabled()) {
            activity.loadPage(true);
        }
    }
}

package app.list;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsabex.lite.LibraryActivity;

/**
 * Scroll listener of the VOD+ list (kind 2): near the end of the loaded titles it asks the
 * activity for the next page, which loadNextPage skips while one is loading or paging is done.
 */
public final class LoadMoreListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final LibraryActivity activity;

    public LoadMoreListener(int kind, LibraryActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Within 12 items (about two rows of the grid) of the end, the next page is requested.
        if (layoutManager != null && layoutManager.findLastVisibleItemPosition() >= this.activity.items.size() - 12) {
            this.activity.loadNextPage();
        }
    }
}

package app.iptv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elsabex.lite.LibraryActivity;

/**
 * Posted once the first page of VOD+ titles is shown (kind 9): focus moves to the first title, so
 * the remote starts on the list.
 */
public final class ReloadRunnable implements Runnable {
    public final int kind;
    public final LibraryActivity activity;

    public ReloadRunnable(int kind, LibraryActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        RecyclerView.ViewHolder first = this.activity.channelList.findViewHolderForAdapterPosition(0);
        if (first != null) {
            View view = first.itemView;
            view.requestFocus();
        }
    }
}

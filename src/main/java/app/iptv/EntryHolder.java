package app.iptv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one library card (ContentAdapter kind 0): the card itself, its image over a placeholder,
 * the title and the watched progress.
 */
public final class EntryHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final ImageView image;
    public final TextView placeholder;
    public final TextView title;
    public final ProgressBar progress;

    public EntryHolder(View container, ImageView image, TextView placeholder, TextView title, ProgressBar progress) {
        super(container);
        this.container = container;
        this.image = image;
        this.placeholder = placeholder;
        this.title = title;
        this.progress = progress;
    }
}

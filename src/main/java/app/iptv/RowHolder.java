/*
 * Keeps the three views of one list row (the LinearLayout root, its icon and its title) so an
 * adapter can rebind them without searching the layout again. The root also becomes the
 * ViewHolder's itemView.
 */
package app.iptv;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class RowHolder extends ViewHolder {
    public final LinearLayout container;
    public final ImageView icon;
    public final TextView title;

    public RowHolder(LinearLayout linearLayout, ImageView imageView, TextView textView) {
        super(linearLayout);
        this.container = linearLayout;
        this.icon = imageView;
        this.title = textView;
    }
}

/*
 * RecyclerView holder for one channel row. It looks up its image, name, subtitle, number and badge
 * views once, at construction. It then attaches click, long-click and focus listeners, each given
 * this holder and the ChannelListAdapter so events are routed back to the adapter.
 */
package app.iptv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView name;
    public final TextView subtitle;
    public final TextView number;
    public final TextView badge;

    public ChannelViewHolder(ChannelListAdapter channelListAdapter, View view) {
        super(view);
        // Each lookup is null-checked at once, so a layout that lacks one of these views fails
        // when the holder is created rather than later during binding.
        View findViewById = view.findViewById(2131165303);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.image = (ImageView) findViewById;
        View findViewById2 = view.findViewById(2131165329);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.name = (TextView) findViewById2;
        View findViewById3 = view.findViewById(2131165371);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.subtitle = (TextView) findViewById3;
        View findViewById4 = view.findViewById(2131165348);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.number = (TextView) findViewById4;
        View findViewById5 = view.findViewById(2131165226);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.badge = (TextView) findViewById5;
        // Listeners are attached once per holder, not on each bind; the long-click listener reads
        // the adapter position when the event fires, so a recycled holder reports its current
        // item.
        view.setOnLongClickListener(new ChannelLongClickListener(this, channelListAdapter));
        view.setOnClickListener(new ClickActionListener(3, this, channelListAdapter));
        view.setOnFocusChangeListener(new FocusChangeListener(1, this, channelListAdapter));
    }
}

/*
 * Binds a list of ChannelRow items into a RecyclerView, using each row's key as its stable ID, and
 * highlights the row whose key equals selectedId. Rows are read by position from items, which
 * starts empty. setSelectedId re-binds only the previously and newly selected positions, so the
 * highlight moves without a full refresh. The three callbacks are stored for the view holders,
 * which are built with a reference to this adapter.
 */
package app.iptv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;

public final class ChannelListAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
    public final Function1<Integer, Object> onLongPress;
    public final Function1<Integer, Object> onMore;
    public final Function1<Integer, Object> onSelect;
    public Long selectedId;
    /**
     * Typed as Object and cast to a List of ChannelRow on every access; assigning a new list here
     * does not notify the adapter by itself.
     */
    public Object items = EmptyList.INSTANCE;

    public ChannelListAdapter(Function1<Integer, Object> onSelect, Function1<Integer, Object> onLongPress, Function1<Integer, Object> onMore) {
        this.onSelect = onSelect;
        this.onLongPress = onLongPress;
        this.onMore = onMore;
        // Stable IDs may only be switched while no observer is registered, which is why this runs
        // in the constructor before the adapter is attached.
        if (hasObservers()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return ((List) this.items).size();
    }

    @Override
    public final long getItemId(int i) {
        // The row key doubles as the stable ID, so RecyclerView expects keys to be unique within
        // items.
        return ((ChannelRow) ((List) this.items).get(i)).key;
    }

    @Override
    public final void onBindViewHolder(ChannelViewHolder viewHolder, int i) {
        boolean z;
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) viewHolder;
        ChannelRow channelRow = (ChannelRow) ((List) this.items).get(i);
        if (channelRow.favorite) {
            z = true;
        } else {
            z = false;
        }
        String str = channelRow.title;
        // The name view shows the title, starred for favourites; the subtitle and number views show
        // the row's subtitle and number.
        channelViewHolder.name.setText(z ? "★ " + str : str);
        TextView textView = channelViewHolder.subtitle;
        String str2 = channelRow.subtitle;
        textView.setText(str2);
        // A null or blank subtitle collapses the view to GONE so it takes no space in the row.
        textView.setVisibility((str2 == null || StringsKt.isBlank(str2)) ? View.GONE : View.VISIBLE);
        TextView textView2 = channelViewHolder.number;
        String str3 = channelRow.number;
        textView2.setText(str3);
        boolean z2 = channelRow.poster;
        // The number uses the raw constants 8 (GONE) and 0 (VISIBLE) and is hidden only when null;
        // unlike the subtitle, a blank number stays visible.
        textView2.setVisibility(str3 == null ? 8 : 0);
        View view = channelViewHolder.itemView;
        float f = view.getResources().getDisplayMetrics().density;
        ImageView imageView = channelViewHolder.image;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Poster rows get a portrait 36x54 dp box and other rows a landscape 66x44 dp box; at
        // density 2.0 a poster is 72x108 px.
        layoutParams.width = (int) (f * ((float) (channelRow.poster ? 36 : 66)));
        layoutParams.height = (int) (f * ((float) (channelRow.poster ? 54 : 44)));
        imageView.setLayoutParams(layoutParams);
        // Non-poster images get a 4 dp inset and are scaled to fit whole, while posters fill their
        // box with no padding and are cropped.
        int i2 = z2 ? 0 : (int) (4 * f);
        imageView.setPadding(i2, i2, i2, i2);
        imageView.setScaleType(z2 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        android.support.v4.media.session.b_2.i0(imageView, channelRow.image);
        Long l = this.selectedId;
        // The activated state and the badge both mark the row whose key equals selectedId; a null
        // selection marks no row.
        boolean z3 = l != null && channelRow.key == l.longValue();
        view.setActivated(z3);
        channelViewHolder.badge.setVisibility(z3 ? 0 : 8);
    }

    @Override
    public final ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131296273, viewGroup, false);
        return new ChannelViewHolder(this, inflate);
    }

    /**
     * Finds the old and new selection positions by linear scan and notifies each one that is
     * found, so both rows rebind. A null or absent key is skipped. If the old and new keys are
     * equal, that position is notified twice.
     */
    public final void setSelectedId(Long l) {
        Long l2 = this.selectedId;
        this.selectedId = l;
        Iterator it = ((List) this.items).iterator();
        int i = 0;
        while (true) {
            if (it.hasNext()) {
                long key = ((ChannelRow) it.next()).key;
                if (l2 != null && key == l2.longValue()) {
                    break;
                }
                i++;
            } else {
                i = -1;
                break;
            }
        }
        Integer valueOf = Integer.valueOf(i);
        if (i < 0) {
            valueOf = null;
        }
        if (valueOf != null) {
            notifyItemChanged(valueOf.intValue());
        }
        Iterator it2 = ((List) this.items).iterator();
        int i3 = 0;
        int newIndex = -1;
        while (it2.hasNext()) {
            long key = ((ChannelRow) it2.next()).key;
            if (l != null && key == l.longValue()) {
                newIndex = i3;
                break;
            }
            i3++;
        }
        Integer valueOf2 = Integer.valueOf(newIndex);
        if (newIndex < 0) {
            valueOf2 = null;
        }
        if (valueOf2 != null) {
            notifyItemChanged(valueOf2.intValue());
        }
    }
}

/*
 * Long-press handler for a channel row. It reads the holder's current adapter position and passes
 * it to the adapter's onMore callback. The boolean that onMore returns decides whether the long
 * press is consumed.
 */
package app.iptv;

import android.view.View;

public final class ChannelLongClickListener implements View.OnLongClickListener {
    public final ChannelViewHolder holder;
    public final ChannelListAdapter adapter;

    public ChannelLongClickListener(ChannelViewHolder channelViewHolder, ChannelListAdapter channelListAdapter) {
        this.holder = channelViewHolder;
        this.adapter = channelListAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        ChannelViewHolder channelViewHolder = this.holder;
        ChannelListAdapter channelListAdapter = this.adapter;
        int position = channelViewHolder.getAdapterPosition();
        // A negative position means the holder is not bound to a current item; then onMore is
        // skipped and the press is not consumed.
        Integer valueOf = position >= 0 ? Integer.valueOf(position) : null;
        return valueOf != null ? ((Boolean) channelListAdapter.onMore.invoke(valueOf)).booleanValue() : false;
    }
}

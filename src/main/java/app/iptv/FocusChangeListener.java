/*
 * Reacts to focus changes on list rows; kind 0 serves guide rows and any other kind serves channel
 * rows, and kind also decides how first and second are cast.
 */
package app.iptv;

import android.view.View;

import com.elsabex.lite.GuideActivity;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public FocusChangeListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                GuideView guideView = (GuideView) this.second;
                if (hasFocus) {
                    Channel channel = guideView.getChannel();
                    GuideActivity guideActivity = (GuideActivity) this.first;
                    // On gaining focus the guide stores the channel id and refreshes its details
                    // for that channel.
                    guideActivity.focusIndex = channel.id;
                    GuideActivity.updateDetails(guideActivity, guideView.getChannel());
                }
                // Invalidated on both gain and loss, so the row redraws after either change.
                guideView.invalidate();
                return;
            default:
                if (hasFocus) {
                    ChannelViewHolder channelViewHolder = (ChannelViewHolder) this.first;
                    int position = channelViewHolder.getAdapterPosition();
                    // A holder without an adapter position reports a negative value, and then no
                    // callback is made.
                    Integer boxedPosition = position >= 0 ? Integer.valueOf(position) : null;
                    // On gaining focus the adapter's onLongPress callback receives the row's
                    // position.
                    if (boxedPosition != null) {
                        ((ChannelListAdapter) this.second).onLongPress.invoke(boxedPosition);
                    }
                    break;
                }
                break;
        }
    }
}

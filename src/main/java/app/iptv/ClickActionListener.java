/*
 * One click handler serves several views: kind picks the branch, and target and payload are cast
 * to that branch's types. Kind 0 and the default branch pass a list row's adapter position to an
 * adapter callback. Kind 1 opens a dialog for the channel's current guide program. Kind 2 stores
 * the library's channel list and the clicked channel's index in AppState, then starts the player
 * activity in live mode.
 */
package app.iptv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.elsabex.lite.GuideActivity;
import com.elsabex.lite.LibraryActivity;
import com.elsabex.lite.PlayerActivity;

import java.util.Iterator;
import java.util.List;

public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Each kind must be paired with a matching target and payload, because every branch casts
     * without checking and a mismatch throws ClassCastException.
     */
    public ClickActionListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int indexOf;
        // kind selects which view this listener is attached to
        switch (this.kind) {
            case 0: {
                TextItemHolder textItemHolder = (TextItemHolder) this.target;
                TitleAdapter titleAdapter = (TitleAdapter) this.payload;
                int b = textItemHolder.getAdapterPosition();
                // A negative position means the holder is no longer bound to a row, so it becomes
                // null and the click is ignored rather than passing an invalid index.
                Integer num = b >= 0 ? b : null;
                if (num != null) {
                    titleAdapter.callback.invoke(num);
                    return;
                }
                return;
            }
            case 1: {
                Channel channel = ((GuideView) this.payload).getChannel();
                GuideActivity guideActivity = (GuideActivity) this.target;
                ProgramCell entry = guideActivity.findSegment(channel);
                final Program program = entry.program;
                String title;
                // Falls back to the channel name when there is no current program or the program
                // has no title.
                if (program == null || (title = program.title) == null) {
                    title = channel.name;
                }
                AlertDialog.Builder negativeButton = new AlertDialog.Builder(guideActivity).setTitle(title).setMessage(program != null ? program.description : null).setPositiveButton("Watch live", new ActionClickListener(1, channel, guideActivity)).setNegativeButton("Back", (DialogInterface.OnClickListener) null);
                // Recording is offered only for a program whose end time is still in the future; a
                // finished program gets just the Watch live and Back buttons.
                if (program != null) {
                    if (program.endMs > System.currentTimeMillis()) {
                        negativeButton.setNeutralButton("Record in Cloud DVR", new DialogActionListener(guideActivity, channel, program, 0));
                    }
                }
                // Focus moves to the positive Watch live button, since -1 is
                // DialogInterface.BUTTON_POSITIVE.
                negativeButton.show().getButton(-1).requestFocus();
                return;
            }
            case 2: {
                WatchItem watchItem = AppState.playbackSession;
                LibraryActivity libraryActivity = (LibraryActivity) this.target;
                Object list = libraryActivity.sentinel;
                x1.g_2.e(list, "<set-?>");
                // The library list becomes the shared channel list, and the index found below is a
                // position in this same list.
                AppState.channels = (List) list;
                Iterator iterator = ((List) libraryActivity.sentinel).iterator();
                // Linear search by id. If the clicked channel is not in the list, channelIndex
                // becomes -1. Example: ids [5, 9, 12] with clicked id 9 give index 1.
                int i = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        indexOf = -1;
                        break;
                    } else if (((Channel) iterator.next()).id == ((Channel) this.payload).id) {
                        indexOf = i;
                        break;
                    } else {
                        i++;
                    }
                }
                AppState.channelIndex = indexOf;
                ((LibraryActivity) this.target).startActivity(new Intent((LibraryActivity) this.target, (Class<?>) PlayerActivity.class).putExtra("live", true));
                return;
            }
            default: {
                ChannelViewHolder channelViewHolder = (ChannelViewHolder) this.target;
                int b = channelViewHolder.getAdapterPosition();
                Integer num2 = b >= 0 ? b : null;
                if (num2 != null) {
                    ((ChannelListAdapter) this.payload).onSelect.invoke(num2);
                    return;
                }
                return;
            }
        }
    }
}

/*
 * Runs one of five deferred actions, chosen by kind, each casting target and payload to its own
 * types. Kinds 0 and 2 start a load on a LibraryActivity, for a channel guide or a library title.
 * Kind 1 shows the action menu for a recording entry. Kind 3 and the default undo earlier work by
 * removing a player analytics listener or a pending Handler post.
 */
package app.iptv;

import android.app.AlertDialog;
import android.os.Handler;

import com.elsabex.lite.LibraryActivity;

import java.util.ArrayList;

import org.json.JSONObject;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import m1.ListUtils;

import report.ReportSession;

public final class RunnableAction implements Function0<Object> {
    public final int kind;
    public final Object target;
    public final Object payload;

    @Override
    public final Object invoke() {
        try {
            Unit unit = Unit.INSTANCE;
            Object payload = this.payload;
            Object target = this.target;
            switch (kind) {
                case 0: {
                    int index = LibraryActivity.DEFAULT_INDEX;
                    LibraryActivity activity = (LibraryActivity) target;
                    activity.launchLoad(new GuideLoadTask(activity, (Channel) payload, null));
                    return unit;
                }
                case 1: {
                    JSONObject it = (JSONObject) payload;
                    int j = LibraryActivity.DEFAULT_INDEX;
                    LibraryActivity activity = (LibraryActivity) target;
                    String dvrState = it.optString("state");
                    // getString throws JSONException when "id" is absent, whereas optString
                    // returns an empty string instead.
                    String dvrId = it.getString("id");
                    ArrayList actions = new ArrayList<>();
                    // Play is offered only for a ready or cancelled recording with a positive byte
                    // count, so a "cancelled" entry with 0 bytes gets no Play.
                    if (ListUtils.listOf(new String[]{"ready", "cancelled"}).contains(dvrState) && it.optLong("bytes") > 0L) {
                        actions.add("Play");
                    }
                    if (ListUtils.listOf(new String[]{"recording", "scheduled"}).contains(dvrState)) {
                        actions.add("Stop recording");
                    }
                    // Delete is always offered, and always last.
                    actions.add("Delete");
                    // OptionClickListener receives the same actions list, so the tapped index maps
                    // back to the label that was shown.
                    new AlertDialog.Builder(activity).setTitle(it.optString("title"))
                            .setItems((CharSequence[]) actions.toArray(new String[0]),
                            new OptionClickListener(actions, activity, it, dvrId, 0)).show();
                    return unit;
                }
                case 2: {
                    int index = LibraryActivity.DEFAULT_INDEX;
                    LibraryActivity activity = (LibraryActivity) target;
                    activity.launchLoad(new LibraryLoadTask(activity, (VodTitle) payload, null));
                    return unit;
                }
                case 3: {
                    // Undoes the subscription made by SaveReportAction kind 1: removes the logger.
                    ExoPlayer controller = (ExoPlayer) ((ReportSession) target).player;
                    PlaybackEventLogger eventLogger = (PlaybackEventLogger) payload;
                    controller.removeAnalyticsListener(eventLogger);
                    return unit;
                }
                // The payload is the Runnable posted by DelayedPostFunction. Removing a callback
                // that has already run does nothing.
                default:
                    ((Handler) ((ReportSession) target).handler).removeCallbacks((Runnable) payload);
                    return unit;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public RunnableAction(int i, Object target, Object obj) {
        this.kind = i;
        this.target = target;
        this.payload = obj;
    }
}

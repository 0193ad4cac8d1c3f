/*
 * Runnable for PlayerActivity, with action choosing the job: 0 hides the info bar, 1 re-prepares
 * the player and resumes, 2 hides the message view, and 3 plays the current channel again. Any
 * other value opens the channel options dialog, but only while keyDown is still set on live
 * playback with a player present. That menu builds its labels and ReportAction handlers as two
 * parallel lists, stores the dialog in alertDialog, and wires it to PlayerKeyListener and
 * OptionsDismissListener.
 */
package app.iptv;

import android.app.AlertDialog;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.elsabex.lite.PlayerActivity;

import java.util.ArrayList;
import java.util.Set;

import app.ui.UiUtils;

import kotlin.Result;
import kotlin.ResultKt;

import report.ReportSession;

public final class PlayerTask implements Runnable {
    public final int action;
    public final PlayerActivity activity;

    public PlayerTask(PlayerActivity playerActivity, int i) {
        this.action = i;
        this.activity = playerActivity;
    }

    @Override
    public final void run() {
        int i = this.action;
        PlayerActivity playerActivity = this.activity;
        switch (i) {
            case 0:
                View infoBar = playerActivity.infoBar;
                if (infoBar != null) {
                    // 8 is View.GONE.
                    infoBar.setVisibility(8);
                    return;
                } else {
                    x1.g_2.h("infoBar");
                    throw null;
                }
            case 1:
                ExoPlayer player = playerActivity.player;
                if (player != null) {
                    // For on-demand content the position is read before prepare and restored right
                    // after, so playback continues from the same point.
                    if (!playerActivity.live) {
                        long u = player.getCurrentPosition();
                        player.prepare();
                        player.seekTo(player.getCurrentMediaItemIndex(), u);
                    } else {
                        // Live streams seek to C.TIME_UNSET (Long.MIN_VALUE + 1), which means the
                        // item's default position rather than an old offset, and only then
                        // prepare.
                        player.seekTo(player.getCurrentMediaItemIndex(), -9223372036854775807L);
                        player.prepare();
                    }
                    // In both cases playback starts as soon as the player is ready.
                    player.setPlayWhenReady(true);
                    return;
                }
                return;
            case 2:
                View view = playerActivity.message;
                if (view != null) {
                    view.setVisibility(8);
                    return;
                } else {
                    x1.g_2.h("message");
                    throw null;
                }
            case 3:
                Set set = PlayerActivity.selectKeyCodes;
                playerActivity.playCurrentChannel();
                return;
            default:
                // The select key must still be down when this runs. The two flags set next tell
                // the coming key-up to skip the info bar and let PlayerKeyListener consume the
                // held key.
                if (playerActivity.keyDown && playerActivity.live && playerActivity.player != null) {
                    playerActivity.skipInfoOnUp = true;
                    playerActivity.longPressActive = true;
                    // Labels and actions are always added in pairs, so index i of one list matches
                    // index i of the other for MenuClickListener.
                    ArrayList arrayList = new ArrayList();
                    ArrayList arrayList2 = new ArrayList();
                    ReportSession session = playerActivity.playbackSession;
                    // While the session's recorder is recording, the only entry is the recording
                    // notice. Otherwise the first match wins: a pending capture id offers sending,
                    // a stored "pending" report offers retry and clear, and with neither the user
                    // can start a new report.
                    if (session == null || !((ReportRecorder) session.recorder).recording) {
                        if (ChannelReporter.pendingCaptureId != null) {
                            arrayList.add("Sending report");
                            arrayList2.add(new ReportAction(playerActivity, 1));
                        } else if (playerActivity.getSharedPreferences("channel-report", 0).contains("pending")) {
                            String string = playerActivity.getSharedPreferences("channel-report", 0).getString("pending", null);
                            SavedChannelReport savedChannelReport;
                            if (string != null) {
                                Object decoded;
                                try {
                                    // Any Throwable thrown while reading the stored string is
                                    // caught and becomes a failure, which is then treated as no
                                    // saved report.
                                    decoded = android.support.v4.media.session.b_2.Y(string);
                                } catch (Throwable e) {
                                    decoded = ResultKt.createFailure(e);
                                }
                                savedChannelReport = (SavedChannelReport) (decoded instanceof Result.Failure ? null : decoded);
                            } else {
                                savedChannelReport = null;
                            }
                            if (savedChannelReport != null) {
                                AccountStore accountStore = AccountStore.INSTANCE;
                                Account loadAccount = AccountStore.loadAccount();
                                // Retry needs a stored account whose accountKey checks out against
                                // the report's owner, so a report saved under another account can
                                // only be cleared.
                                if (loadAccount != null && x1.g_2.a(UiUtils.accountKey(loadAccount), savedChannelReport.owner)) {
                                    arrayList.add("Retry saved report");
                                    arrayList2.add(new ReportAction(playerActivity, 2));
                                }
                            }
                            // Clear is added whenever the "pending" key exists, even if its value
                            // could not be read or belongs to another account.
                            arrayList.add("Clear saved report");
                            arrayList2.add(new ReportAction(playerActivity, 3));
                        } else {
                            arrayList.add("Report an issue");
                            arrayList2.add(new ReportAction(playerActivity, 4));
                        }
                    } else {
                        arrayList.add("Recording report (30 seconds)");
                        arrayList2.add(new ReportAction(playerActivity, 0));
                    }
                    AlertDialog create = new AlertDialog.Builder(playerActivity).setTitle("Channel options").setItems((CharSequence[]) arrayList.toArray(new String[0]), new MenuClickListener(2, arrayList2)).setNegativeButton("Close", null).create();
                    // Stored so that OptionsDismissListener clears the field only while it still
                    // refers to this dialog.
                    playerActivity.alertDialog = create;
                    // Both listeners are attached before show(), so the held key and the dismissal
                    // are handled from the first event.
                    create.setOnKeyListener(new PlayerKeyListener(playerActivity));
                    create.setOnDismissListener(new OptionsDismissListener(playerActivity, create));
                    create.show();
                    return;
                }
                return;
        }
    }
}

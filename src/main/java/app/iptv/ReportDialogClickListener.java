/*
 * Handles a choice in one of two dialogs, picked by kind. Kind 0 starts a library load with a
 * DeleteOrCancelCoroutine; any other kind starts a channel problem capture on the player screen.
 * The capture path checks that the dialog's player, channel and account still match the screen,
 * then creates a ReportSession and stores it on the activity. It refuses when a report is already
 * pending in shared preferences, otherwise registers the session's listener in AccountStore and
 * starts its recorder. A toast reports whether the capture began.
 */
package app.iptv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.elsabex.lite.LibraryActivity;
import com.elsabex.lite.PlayerActivity;

import androidx.media3.common.Format;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function1;

import report.ReportSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ReportDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Decides how payload, id and extra are cast: 0 for the library dialog, any other value for
     * the player report dialog.
     */
    public final int kind;
    public final Activity activity;
    /**
     * An ArrayList for kind 0, and the ExoPlayer the dialog was opened for otherwise.
     */
    public final Object payload;
    public final int id;
    /**
     * A String key for kind 0; otherwise the EnumEntries of ReportCategory problems, indexed by
     * the tapped item.
     */
    public final Serializable extra;

    public ReportDialogClickListener(Activity activity, Object payload, int id, Serializable extra, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
        this.id = id;
        this.extra = extra;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Starts at 1 and is set to 0 on each path where no capture begins, which chooses between
        // the success and failure toast.
        int captureStarted = 1;
        switch (this.kind) {
            case 0: {
                int defaultIndex = LibraryActivity.DEFAULT_INDEX;
                ArrayList items = (ArrayList) this.payload;
                int index = this.id;
                String key = (String) this.extra;
                LibraryActivity libraryActivity = (LibraryActivity) this.activity;
                // The list, index and key given at construction are handed unchanged to the
                // coroutine run by launchLoad.
                libraryActivity.launchLoad(new DeleteOrCancelCoroutine(libraryActivity, items, index, key, null));
                return;
            }
            default: {
                PlayerActivity playerActivity = (PlayerActivity) this.activity;
                ExoPlayer player = (ExoPlayer) this.payload;
                int channelId = this.id;
                EnumEntries problems = (EnumEntries) this.extra;
                // The reference comparison rejects a click from a dialog opened for an earlier
                // player, and the id check rejects one whose channel has since changed; any failed
                // check falls through to the changed-channel toast.
                if (playerActivity.live && playerActivity.player == player) {
                    List channels = AppState.channels;
                    Channel channelInfo = (Channel) CollectionsKt.getOrNull(channels, AppState.channelIndex);
                    if (channelInfo != null && channelInfo.id == channelId) {
                        AccountStore store = AccountStore.INSTANCE;
                        Account savedAccount = AccountStore.loadAccount();
                        Account currentAccount = playerActivity.account;
                        if (currentAccount == null) {
                            x1.g_2.h("account");
                            throw null;
                        }
                        // Only report while the same channel and account are still active.
                        if (x1.g_2.a(savedAccount, currentAccount)) {
                            Account account = playerActivity.account;
                            if (account == null) {
                                x1.g_2.h("account");
                                throw null;
                            }
                            Function1 onMessage = message -> {
                                playerActivity.reportMessage((String) message);
                                return Unit.INSTANCE;
                            };
                            ReportSession session = new ReportSession(playerActivity, player, account, channelId, onMessage);
                            // The session is stored on the activity before the capture is
                            // attempted, so it stays set even when the capture then fails.
                            playerActivity.playbackSession = session;
                            // which is the index of the tapped list item and picks the matching
                            // problem from the entries.
                            ReportCategory problem = (ReportCategory) problems.get(which);
                            x1.g_2.e(problem, "problem");
                            Context app = (Context) session.app;
                            x1.g_2.d(app, "app");
                            // An existing pending key in the channel-report preferences blocks a
                            // new capture and leads to the failure toast, which points to the
                            // saved report.
                            if (!app.getSharedPreferences("channel-report", 0).contains("pending")) {
                                // The listener is registered before start, and it is removed again
                                // below if start does not succeed.
                                AccountStore.listener = (ListListener) session.listener;
                                boolean recording = false;
                                // An exception from start is swallowed and treated the same as
                                // start returning false.
                                try {
                                    recording = ((ReportRecorder) session.recorder).start(account, channelId, problem);
                                } catch (Exception ignored) {
                                }
                                if (recording) {
                                    ReportRecorder recorder = (ReportRecorder) session.recorder;
                                    int state = ((ExoPlayer) session.player).getPlaybackState();
                                    ExoPlayer statePlayer = (ExoPlayer) session.player;
                                    statePlayer.getClass();
                                    boolean playing;
                                    // playing is true only when the state is ready (3),
                                    // playWhenReady is set and the suppression reason is 0,
                                    // meaning none.
                                    if (statePlayer.getPlaybackState() == 3 && statePlayer.getPlayWhenReady()) {
                                        if (statePlayer.getPlaybackSuppressionReason() == 0) {
                                            playing = true;
                                        } else {
                                            playing = false;
                                        }
                                    } else {
                                        playing = false;
                                    }
                                    ExoPlayer bufferPlayer = (ExoPlayer) session.player;
                                    // Records the existing playback before the capture proceeds:
                                    // the state number, the playing flag and the total buffered
                                    // duration in milliseconds.
                                    recorder.add("Existing player state=" + state + " playing=" + playing + " bufferedMs="
                                            + bufferPlayer.getTotalBufferedDuration());
                                    Iterable groups = ((ExoPlayer) session.player).getCurrentTracks().getGroups();
                                    x1.g_2.d(groups, "getGroups(...)");
                                    // Scans every track group and logs only the currently selected
                                    // tracks, with MIME type, video size and audio channel count.
                                    for (Tracks.Group group : (Iterable<Tracks.Group>) groups) {
                                        int length = group.length;
                                        for (int track = 0; track < length; track++) {
                                            if (group.isTrackSelected(track)) {
                                                Format format = group.getTrackFormat(track);
                                                x1.g_2.d(format, "getTrackFormat(...)");
                                                ((ReportRecorder) session.recorder).add("Selected " + format.sampleMimeType + " "
                                                        + format.width + "x" + format.height + " channels=" + format.channelCount);
                                            }
                                        }
                                    }
                                } else {
                                    AccountStore unusedStore = AccountStore.INSTANCE;
                                    // The listener is cleared only while it is still this
                                    // session's, so one set by another session in the meantime is
                                    // left in place.
                                    if (AccountStore.listener == (ListListener) session.listener) {
                                        AccountStore.listener = null;
                                    }
                                    captureStarted = 0;
                                }
                            } else {
                                captureStarted = 0;
                            }
                            if (captureStarted != 0) {
                                playerActivity.showToast("Recording this channel for 30 seconds. Your report sends automatically; support follows up through Discord or email.");
                                return;
                            }
                            playerActivity.showToast("Could not start a capture. Hold OK to check or retry the saved report.");
                            return;
                        }
                    }
                }
                playerActivity.showToast("The channel or account changed. Open the channel options again.");
                return;
            }
        }
    }
}

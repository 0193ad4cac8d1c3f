package app.iptv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.elsabex.lite.LibraryActivity;
import com.elsabex.lite.PlayerActivity;

import report.ReportSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * kind 0 runs a library delete or cancel. Any other kind starts a channel-problem capture from the
 * player.
 */
public final class ReportDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final Object payload;
    public final int id;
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
        // Stays 1 only if recording actually started. Both failure paths below clear it.
        int captureStarted = 1;
        switch (this.kind) {
            case 0: {
                int defaultIndex = LibraryActivity.DEFAULT_INDEX;
                ArrayList items = (ArrayList) this.payload;
                int index = this.id;
                String key = (String) this.extra;
                LibraryActivity libraryActivity = (LibraryActivity) this.activity;
                libraryActivity.launchLoad(new DeleteOrCancelCoroutine(libraryActivity, items, index, key, null));
                return;
            }
            default: {
                PlayerActivity playerActivity = (PlayerActivity) this.activity;
                H.F_2 player = (H.F_2) this.payload;
                int channelId = this.id;
                r1.a_2 problems = (r1.a_2) this.extra;
                // A capture starts only if the live player, the current channel id and the stored
                // account all still match the dialog's values. Any mismatch ends at the final
                // toast.
                if (playerActivity.live && playerActivity.player == player) {
                    List channels = StreamCache.channels;
                    ChannelInfo channelInfo = (ChannelInfo) m1.h_2.z(StreamCache.channelIndex, channels);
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
                            E1.W_2 onMessage = new E1.W_2(1, playerActivity, PlayerActivity.class, "reportMessage",
                                    "reportMessage(Ljava/lang/String;)V", 0, 5);
                            ReportSession session = new ReportSession(playerActivity, player, account, channelId, onMessage);
                            // The session is stored on the activity even when the capture later
                            // fails to start.
                            playerActivity.playbackSession = session;
                            // which is the clicked item's position, so problems must be in the
                            // same order as the dialog items.
                            ReportProblem problem = (ReportProblem) problems.get(which);
                            x1.g_2.e(problem, "problem");
                            Context app = (Context) session.app;
                            x1.g_2.d(app, "app");
                            // While a "pending" report is saved, no new capture starts, and the
                            // user is sent to the saved report.
                            if (!app.getSharedPreferences("channel-report", 0).contains("pending")) {
                                // The listener is set before start so it is in place for the
                                // recording. On failure it is cleared only if it is still this
                                // session's, leaving a newer listener untouched.
                                AccountStore.listener = (ReportListener) session.listener;
                                boolean recording = false;
                                try {
                                    // An exception from start counts the same as start returning
                                    // false.
                                    recording = ((ReportRecorder) session.recorder).start(account, channelId, problem);
                                } catch (Exception ignored) {
                                }
                                if (recording) {
                                    ReportRecorder recorder = (ReportRecorder) session.recorder;
                                    // The player state is read before the playing check so the
                                    // logged state is the one seen first.
                                    int state = ((H.F_2) session.player).B();
                                    H.F_2 statePlayer = (H.F_2) session.player;
                                    statePlayer.getClass();
                                    boolean playing;
                                    if (statePlayer.B() == 3 && statePlayer.A()) {
                                        statePlayer.W();
                                        if (statePlayer.h0.n == 0) {
                                            playing = true;
                                        } else {
                                            playing = false;
                                        }
                                    } else {
                                        playing = false;
                                    }
                                    H.F_2 bufferPlayer = (H.F_2) session.player;
                                    bufferPlayer.W();
                                    recorder.appendLine("Existing player state=" + state + " playing=" + playing + " bufferedMs="
                                            + D.H_2.X(bufferPlayer.h0.r));
                                    Iterable groups = ((H.F_2) session.player).x().a;
                                    x1.g_2.d(groups, "getGroups(...)");
                                    // Logs one line for each selected track in every group: format
                                    // n, size u x v, and channel count C.
                                    for (A.i0_2 group : (Iterable<A.i0_2>) groups) {
                                        int length = group.a;
                                        for (int track = 0; track < length; track++) {
                                            if (group.e[track]) {
                                                A.w_2 format = group.b.d[track];
                                                x1.g_2.d(format, "getTrackFormat(...)");
                                                ((ReportRecorder) session.recorder).appendLine("Selected " + format.n + " "
                                                        + format.u + "x" + format.v + " channels=" + format.C);
                                            }
                                        }
                                    }
                                } else {
                                    AccountStore unusedStore = AccountStore.INSTANCE;
                                    if (AccountStore.listener == (ReportListener) session.listener) {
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

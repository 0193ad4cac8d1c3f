/*
 * Runs one of five player-screen report actions, chosen by kind. Kinds 0 and 1 show status toasts,
 * kind 2 submits the saved channel report, kind 3 clears the saved report, and any other value
 * opens the issue dialog for the current channel. Kinds 2 and 3 work through the ChannelReporter
 * singleton.
 */
package app.iptv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elsabex.lite.PlayerActivity;

import androidx.media3.exoplayer.ExoPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import collections.CollectionUtils;
import kotlin.Unit;
import m1.IterableUtils;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import x1.KotlinIntrinsics;

public final class ReportAction implements Function0 {
    public final int kind;
    public final PlayerActivity activity;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                PlayerActivity reportActivity = this.activity;
                Set<Integer> set = PlayerActivity.selectKeyCodes;
                reportActivity.showToast("Keep watching. Your report sends automatically after 30 seconds.");
                return Unit.INSTANCE;
            case 1:
                set = PlayerActivity.selectKeyCodes;
                this.activity.showToast("Your report is sending.");
                return Unit.INSTANCE;
            case 2:
                set = PlayerActivity.selectKeyCodes;
                ChannelReporter channelReporter = ChannelReporter.INSTANCE;
                PlayerActivity playerActivity = this.activity;
                // The application context outlives this activity, so a send that finishes after
                // the screen closes still has a valid context.
                Context applicationContext = playerActivity.getApplicationContext();
                KotlinIntrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // Each status message from the reporter is forwarded to the activity's
                // reportMessage.
                channelReporter.submitReport(applicationContext, (Function1) message -> {
                    playerActivity.reportMessage((String) message);
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            case 3:
                PlayerActivity clearingActivity = this.activity;
                Set<Integer> set2 = PlayerActivity.selectKeyCodes;
                ChannelReporter channelReporter2 = ChannelReporter.INSTANCE;
                synchronized (channelReporter2) {
                    KotlinIntrinsics.checkNotNullParameter(clearingActivity, "context");
                    boolean z = ChannelReporter.pendingCaptureId != null;
                    // A report that is still being sent keeps its saved copy
                    if (!z) {
                        // Mode 0 is MODE_PRIVATE, and apply writes the removal to disk
                        // asynchronously. The lock on ChannelReporter is the same one that
                        // SaveReportAction takes while writing "pending".
                        clearingActivity.getSharedPreferences("channel-report", 0).edit().remove("pending").apply();
                    }
                }
                // This toast is shown even when a send in progress kept the saved report.
                clearingActivity.showToast("Saved report cleared.");
                return Unit.INSTANCE;
            default:
                PlayerActivity playerActivity2 = this.activity;
                Set<Integer> set3 = PlayerActivity.selectKeyCodes;
                // When there is no current channel or no player, the action returns without
                // showing a dialog.
                Channel channel = (Channel) CollectionUtils.getOrNull(AppState.channelIndex, AppState.channels);
                if (channel == null) {
                    return Unit.INSTANCE;
                }
                ExoPlayer playbackController = playerActivity2.player;
                if (playbackController == null) {
                    return Unit.INSTANCE;
                }
                EnumEntries reportCategories = ReportCategory.options;
                AlertDialog.Builder builder = new AlertDialog.Builder(playerActivity2).setTitle("Report an issue");
                // Labels are collected in the order of ReportCategory.options, so each list
                // position matches the same entry in reportCategories, which is passed to the
                // click listener.
                List arrayList = new ArrayList(IterableUtils.collectionSizeOrDefault(reportCategories, 10));
                Iterator it = reportCategories.iterator();
                while (it.hasNext()) {
                    arrayList.add(((ReportCategory) it.next()).label);
                }
                Object[] array = arrayList.toArray(new String[0]);
                // The listener receives the player and the channel id captured now, so the report
                // concerns the channel that was playing when the dialog opened.
                AlertDialog alertDialog = builder.setItems((String[]) array, new ReportDialogClickListener(playerActivity2, playbackController, channel.id, (Serializable) reportCategories, 1)).setNegativeButton("Cancel", (DialogInterface.OnClickListener) null).create();
                KotlinIntrinsics.checkNotNull(alertDialog);
                playerActivity2.alertDialog = alertDialog;
                AlertDialog alertDialog2 = alertDialog;
                // The key and dismiss listeners are attached before show, so they are active from
                // the dialog's first event.
                alertDialog2.setOnKeyListener(new PlayerKeyListener(playerActivity2));
                alertDialog2.setOnDismissListener(new OptionsDismissListener(playerActivity2, alertDialog2));
                alertDialog2.show();
                return Unit.INSTANCE;
        }
    }

    public ReportAction(PlayerActivity playerActivity, int i) {
        this.kind = i;
        this.activity = playerActivity;
    }
}

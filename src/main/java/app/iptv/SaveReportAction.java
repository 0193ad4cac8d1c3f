/*
 * Connects a ReportSession to the report pipeline, with behaviour chosen by kind. Kind 0 forwards
 * account changes to the session's recorder on the main thread. Kind 1 attaches a
 * PlaybackEventLogger to the player and returns the action that removes it. Kind 2 saves a report
 * built from evidence as the pending channel report. Any other kind stops the session's account
 * listening and submits the saved report. Kind 2 and the default both work through ChannelReporter
 * and its "channel-report" preferences.
 */
package app.iptv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import x1.KotlinIntrinsics;

import report.ReportSession;

public final class SaveReportAction implements Function1, ListListener {
    public final int kind;
    public final ReportSession holder;

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                Account account = (Account) obj;
                // On the main thread the recorder is called directly; from any other thread the
                // call is posted to the session's handler instead.
                boolean bln = KotlinIntrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper());
                if (bln) {
                    ReportSession holder2 = this.holder;
                    ((ReportRecorder) holder2.recorder).onPlaybackChanged(account, holder2.channelId, false);
                } else {
                    ReportSession holder3 = this.holder;
                    ((Handler) holder3.handler).post(() -> ((ReportRecorder) holder3.recorder).onPlaybackChanged(account, holder3.channelId, false));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Function1 function1Action = (Function1) obj;
                KotlinIntrinsics.checkNotNullParameter(function1Action, "emit");
                PlaybackEventLogger eventCallback = new PlaybackEventLogger(function1Action);
                ReportSession holder4 = this.holder;
                ExoPlayer playbackController = (ExoPlayer) holder4.player;
                // The returned RunnableAction(3) undoes this subscription: it removes this same
                // logger.
                playbackController.addAnalyticsListener(eventCallback);
                return new RunnableAction(3, holder4, eventCallback);
            }
            case 2: {
                ReportSession holder5 = this.holder;
                ReportEvidence reportEvidence = (ReportEvidence) obj;
                KotlinIntrinsics.checkNotNullParameter(reportEvidence, "it");
                ChannelReporter channelReporter = ChannelReporter.INSTANCE;
                Context context = (Context) holder5.app;
                KotlinIntrinsics.checkNotNullExpressionValue(context, "app");
                // Locking on ChannelReporter keeps this write from overlapping ReportAction kind
                // 3, which removes "pending" under the same lock.
                synchronized (channelReporter) {
                    SharedPreferences preferences = context.getSharedPreferences("channel-report", 0);
                    String installationId = preferences.getString("installation", null);
                    // The installation id is created once and then reused. commit writes
                    // synchronously, and a false result throws before any report is saved.
                    if (installationId == null) {
                        installationId = UUID.randomUUID().toString();
                        if (!preferences.edit().putString("installation", installationId).commit()) {
                            throw new IllegalStateException("Could not save capture");
                        }
                        KotlinIntrinsics.checkNotNullExpressionValue(installationId, "also(...)");
                    }
                    String string = reportEvidence.owner;
                    // Example: manufacturer "Acme" and model "X1" give "Acme X1".
                    String string2 = Build.MANUFACTURER + ' ' + Build.MODEL;
                    String string3 = Build.VERSION.RELEASE;
                    KotlinIntrinsics.checkNotNullExpressionValue(string3, "RELEASE");
                    JsonObject json = reportEvidence.buildReport(Build.VERSION.SDK_INT, installationId, string2, string3);
                    KotlinIntrinsics.checkNotNullParameter(string, "owner");
                    SharedPreferences.Editor edit = preferences.edit();
                    // LinkedHashMap keeps "owner" before "body" in the saved JSON text.
                    Map<String, JsonElement> map = new LinkedHashMap();
                    map.put("owner", JsonElementKt.JsonPrimitive(string));
                    map.put("body", json);
                    Map<String, JsonElement> value = map;
                    String str = new JsonObject(value).toString();
                    // A report longer than 8192 characters is refused with an exception, and any
                    // earlier pending report stays in place.
                    if (str.length() <= 8192) {
                        if (!edit.putString("pending", str).commit()) {
                            throw new IllegalStateException("Could not save capture");
                        }
                    } else {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                KotlinIntrinsics.checkNotNullParameter((ReportEvidence) obj, "it");
                AccountStore accountStore = AccountStore.INSTANCE;
                // The global listener is cleared only if it still belongs to this session, so a
                // listener set later by another session is left alone.
                if (AccountStore.listener == ((SaveReportAction) holder.listener)) {
                    AccountStore.listener = null;
                }
                ChannelReporter channelReporter2 = ChannelReporter.INSTANCE;
                Context context2 = (Context) holder.app;
                KotlinIntrinsics.checkNotNullExpressionValue(context2, "app");
                // After a failed final save the recorder hands over a copy, not its evidence: the
                // stored report is then the empty one from start, so nothing is sent.
                if (obj != ((ReportRecorder) holder.recorder).evidence) {
                    holder.callback.invoke("Could not save the report. Hold OK to check the saved report.");
                    return Unit.INSTANCE;
                }
                // Progress and result messages from the send go to the session's callback.
                channelReporter2.submitReport(context2, holder.callback);
                return Unit.INSTANCE;
            }
        }
    }

    @Override // ListListener (kind 0)
    public final void onAccountChanged(Account account) {
        // Only meaningful on a kind 0 instance. Any other kind would cast the Account to its own
        // argument type and throw.
        invoke(account);
    }

    public SaveReportAction(ReportSession holder, int i) {
        this.kind = i;
        this.holder = holder;
    }
}

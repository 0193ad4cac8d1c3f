package app.iptv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import D.ProgressTask;
import E1.FunctionReferenceAdapter;
import H.PlaybackController;
import I.EventSource;
import O1.JsonElement;
import O1.JsonHelper;
import O1.JsonObject;
import O1.JsonString;
import V1.Holder;
import l1.Unit;
import w1.Function1Action;
import x1.KotlinIntrinsics;

/**
 * Report-capture callbacks sharing one Holder. kind selects a progress update, an event
 * subscription, saving the evidence, or submitting it.
 */
public final class SaveReportAction implements Function1Action {
    public final int kind;
    public final Holder holder;

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0: {
                Account account = (Account) obj;
                // On the main thread, progress is applied directly. From any other thread, it is
                // posted to the holder's handler.
                boolean bln = KotlinIntrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper());
                if (bln) {
                    Holder holder2 = this.holder;
                    ((ReportRecorder) holder2.recorder).updateProgress(account, holder2.progress, false);
                } else {
                    Holder holder3 = this.holder;
                    ((Handler) holder3.handler).post(new ProgressTask(14, holder3, account));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Function1Action function1Action = (Function1Action) obj;
                KotlinIntrinsics.checkNotNullParameter(function1Action, "emit");
                PlaybackEventLogger eventCallback = new PlaybackEventLogger(function1Action);
                Holder holder4 = this.holder;
                PlaybackController playbackController = (PlaybackController) holder4.controller;
                EventSource eventSource = playbackController.eventSource;
                // The returned RunnableAction(3) undoes this subscription: it calls prepare on the
                // controller and removes this same logger.
                eventSource.listeners.add(eventCallback);
                return new RunnableAction(3, holder4, eventCallback);
            }
            case 2: {
                Holder holder5 = this.holder;
                ReportEvidence reportEvidence = (ReportEvidence) obj;
                KotlinIntrinsics.checkNotNullParameter(reportEvidence, "it");
                ChannelReporter channelReporter = ChannelReporter.INSTANCE;
                Context context = (Context) holder5.context;
                KotlinIntrinsics.checkNotNullExpressionValue(context, "app");
                // Uses the same lock as the clear path in ReportAction, so saving and clearing the
                // pending report never interleave.
                synchronized (channelReporter) {
                    SharedPreferences preferences = context.getSharedPreferences("channel-report", 0);
                    String installationId = preferences.getString("installation", null);
                    // The installation id is created once and then reused. The synchronous commit
                    // must succeed; otherwise the save stops before a report is stored.
                    if (installationId == null) {
                        installationId = UUID.randomUUID().toString();
                        if (!preferences.edit().putString("installation", installationId).commit()) {
                            throw new IllegalStateException("Could not save capture");
                        }
                        KotlinIntrinsics.checkNotNullExpressionValue(installationId, "also(...)");
                    }
                    String string = reportEvidence.owner;
                    String string2 = Build.MANUFACTURER + ' ' + Build.MODEL;
                    String string3 = Build.VERSION.RELEASE;
                    KotlinIntrinsics.checkNotNullExpressionValue(string3, "RELEASE");
                    JsonObject json = reportEvidence.buildReport(Build.VERSION.SDK_INT, installationId, string2, string3);
                    KotlinIntrinsics.checkNotNullParameter(string, "owner");
                    SharedPreferences.Editor edit = preferences.edit();
                    // LinkedHashMap keeps "owner" ahead of "body" in the serialized text.
                    Map<String, JsonElement> map = new LinkedHashMap();
                    int i = JsonHelper.initMarker;
                    map.put("owner", new JsonString(string, true));
                    map.put("body", json);
                    Map<String, JsonElement> value = map;
                    String str = new JsonObject(value).toString();
                    // The stored JSON is limited to 8192 characters. A larger report throws, and
                    // "pending" is left as it was.
                    if (str.length() <= 8192) {
                        // commit writes synchronously, so returning from here means "pending"
                        // holds this report.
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
                // The account-store listener is cleared only while it is still this holder's save
                // action, so a different listener is kept.
                if (AccountStore.listener == ((SaveReportAction) holder.saveAction)) {
                    AccountStore.listener = null;
                }
                ChannelReporter channelReporter2 = ChannelReporter.INSTANCE;
                Context context2 = (Context) holder.context;
                KotlinIntrinsics.checkNotNullExpressionValue(context2, "app");
                channelReporter2.submitReport(context2, (FunctionReferenceAdapter) holder.callback);
                return Unit.INSTANCE;
            }
        }
    }

    public SaveReportAction(Holder holder, int i) {
        this.kind = i;
        this.holder = holder;
    }
}

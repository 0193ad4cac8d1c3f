/*
 * Coroutine launched by ChannelReporter.submitReport that sends the saved report away from the
 * main thread. The send goes through UiUtils.sendReport with context-based and account-based
 * helper functions. Any failure is captured as a value, not thrown, so the cleanup always runs.
 * Under the ChannelReporter lock, the stored report is deleted after a successful send, and the
 * in-flight flag is cleared either way. Last, a ReportResultTask carrying the result is posted to
 * the main thread.
 */
package app.iptv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import kotlin.Result.Failure;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import disk.cache.ReportFunction;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import tasks.ReportResultTask;
import app.ui.UiUtils;

public final class ReportSender extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ObjectRef reportRef;
    public final Function1 callback;
    public final Context context;
    public final ObjectRef accountRef;
    public final ObjectRef captureIdRef;
    /**
     * The CoroutineScope handed to create, read back in invokeSuspend.
     */
    public Object scope;

    public ReportSender(ObjectRef reportRef, Context context, ObjectRef accountRef, ObjectRef captureIdRef, Function1 callback, Continuation continuation) {
        super(2, continuation);
        this.reportRef = reportRef;
        this.context = context;
        this.accountRef = accountRef;
        this.captureIdRef = captureIdRef;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ReportSender sender = (ReportSender) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        sender.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ObjectRef captureIdRef = this.captureIdRef;
        Function1 callback = this.callback;
        ReportSender sender = new ReportSender(this.reportRef, this.context, this.accountRef, captureIdRef, (Function1) callback, continuation);
        sender.scope = obj;
        return sender;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        ObjectRef reportRef = this.reportRef;
        Context context = this.context;
        ObjectRef accountRef = this.accountRef;
        try {
            // Any exception from sending becomes a failure value, so the cleanup below always
            // runs.
            result = UiUtils.sendReport((SavedChannelReport) reportRef.element, new ReportFunction(2, context), new ReportFunction(3, accountRef));
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        ChannelReporter channelReporter = ChannelReporter.INSTANCE;
        Context context2 = this.context;
        ObjectRef captureIdRef = this.captureIdRef;
        // Same lock as the checks in submitReport, so a new submit cannot slip in between removing
        // the report and clearing the in-flight flag.
        synchronized (channelReporter) {
            if (!(result instanceof Failure)) {
                SavedChannelReport pendingReport = ChannelReporter.loadPendingReport(context2);
                // Only clear the saved report if it is still the one that was sent.
                if (Intrinsics.areEqual(pendingReport != null ? UiUtils.getString(pendingReport.body, "captureId") : null, captureIdRef.element)) {
                    // commit() writes synchronously, so the removal is stored before the flag is
                    // released.
                    context2.getSharedPreferences("channel-report", 0).edit().remove("pending").commit();
                }
            }
            // Cleared on failure too, so a later submitReport can send the same report again.
            ChannelReporter.pendingCaptureId = null;
        }
        // The result is delivered on the main looper after the lock is released, together with
        // accountRef and the callback.
        new Handler(Looper.getMainLooper()).post(new ReportResultTask(this.accountRef, (Function1) this.callback, result));
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine step that writes a download's progress into an alert dialog's message. It shows a
 * percentage, or the whole megabytes received so far, read from the shared LongRef. invoke runs
 * one fresh copy to completion and returns Unit, and the step has no suspension point.
 */
package app.iptv;

import android.app.AlertDialog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

public final class DownloadProgressUpdate extends SuspendLambda implements Function2<Object, Object, Object> {

    public DownloadProgressUpdate(AlertDialog p0, int p1, Ref.LongRef p2, Continuation $completion) {
        super(2, $completion);
        this.dialog = p0;
        this.progress = p1;
        this.state = p2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        DownloadProgressUpdate update = (DownloadProgressUpdate) create((CoroutineScope) p0, (Continuation) p1);
        Unit unit = Unit.INSTANCE;
        update.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(final Object $result, final Continuation $completion) {
        // The LongRef is passed by reference, so the byte count shown is whatever it holds when
        // the step runs.
        Ref.LongRef ref = this.state;
        DownloadProgressUpdate update = new DownloadProgressUpdate(this.dialog, this.progress, ref, $completion);


        return update;
    }

    public final AlertDialog dialog;

    public final int progress;

    public final Ref.LongRef state;

    @Override
    public final Object invokeSuspend(final Object $result) {
        ResultKt.throwOnFailure($result);
        int i = this.progress;
        // A negative progress means the total size is unknown: show the megabytes received instead.
        String string = i >= 0 ? i + "%" : (this.state.element / 1048576) + " MB";

        this.dialog.setMessage(string);
        return Unit.INSTANCE;

    }

}

/*
 * Coroutine body that loads a VodTitle through the activity's CinemetaClient. create copies the
 * captured activity and title into a new instance for each run, and invoke builds that instance
 * and runs it at once, resuming it with Unit.
 */
package app.iptv;

import com.elsabex.lite.LibraryActivity;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LoadEntriesSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryActivity activity;
    public final VodTitle data;

    public LoadEntriesSuspend(LibraryActivity libraryActivity, VodTitle vodTitle, Continuation continuation) {
        super(2, continuation);
        this.activity = libraryActivity;
        this.data = vodTitle;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadEntriesSuspend) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        VodTitle vodTitle = this.data;
        return new LoadEntriesSuspend(this.activity, vodTitle, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure, it is rethrown here before any lookup
        // starts.
        ResultKt.throwOnFailure(obj);
        // The value from loadTitle is returned whole. ResolveStreamSuspend reads the first
        // component of that same value as a VodTitle.
        return ((CinemetaClient) this.activity.lazyHelper.getValue()).loadTitle(this.data);
    }
}

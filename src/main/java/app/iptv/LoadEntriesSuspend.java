package app.iptv;

import com.elsabex.lite.LibraryActivity;

import E1.CoroutineScope;
import l1.Result;
import l1.Unit;
import o1.Continuation;
import q1.SuspendLambda;
import w1.Function2;

/**
 * Coroutine body that loads the captured VodTitle through the activity's delegated cinemetaClient.
 * The loadTitle result is returned unchanged.
 */
public final class LoadEntriesSuspend extends SuspendLambda implements Function2 {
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
        // A failed resume result is rethrown before any lookup is made.
        Result.throwOnFailure(obj);
        return ((CinemetaClient) this.activity.cinemetaClient$delegate.getValue()).loadTitle(this.data);
    }
}

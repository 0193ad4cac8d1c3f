/*
 * Coroutine body that turns a VodStream into a playable URL through the shared AppState.client.
 * create and invoke give each run its own instance holding the stream, and a failed resume value
 * is rethrown first.
 */
package app.iptv;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import x1.KotlinIntrinsics;

public final class SuspendLambdaI extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VodStream data;

    public SuspendLambdaI(VodStream vodStream, Continuation continuation) {
        super(2, continuation);
        this.data = vodStream;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SuspendLambdaI) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SuspendLambdaI(this.data, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        VodSessionClient vodSessionClient;
        ResultKt.throwOnFailure(obj);
        WatchItem watchItem = AppState.playbackSession;
        vodSessionClient = AppState.client;
        // AppState.client must already be set; when it is null, this call fails here instead of
        // inside resolveUrl.
        KotlinIntrinsics.checkNotNull(vodSessionClient);
        return vodSessionClient.resolveUrl(this.data);
    }
}

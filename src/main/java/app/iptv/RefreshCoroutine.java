/*
 * Coroutine body that, when started, calls selectBestCodec(false) on the stored media host and
 * returns that result. create wraps the same host in a new instance for each start, and invoke
 * runs it at once with Unit as the resume value.
 */
package app.iptv;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.media.render.MediaComponentHost;

public final class RefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaComponentHost repository;

    public RefreshCoroutine(MediaComponentHost mediaComponentHost, Continuation continuation) {
        super(2, continuation);
        this.repository = mediaComponentHost;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshCoroutine(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((RefreshCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Propagates a failure result passed in on resume before the host is touched.
        ResultKt.throwOnFailure(obj);
        return this.repository.selectBestCodec(false);
    }
}

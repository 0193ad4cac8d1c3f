/*
 * Coroutine body that calls selectBestCodec on a MediaComponentHost with the captured flag and
 * returns its result. create copies the host and the flag into a new instance for each run, and
 * invoke builds and runs that instance at once, resuming it with Unit. A failed resume value is
 * rethrown before the host is touched.
 */
package app.iptv;

import app.media.render.MediaComponentHost;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StoreSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MediaComponentHost host;
    public final boolean enabled;

    public StoreSuspendLambda(MediaComponentHost mediaComponentHost, boolean enabled, Continuation continuation) {
        super(2, continuation);
        this.host = mediaComponentHost;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((StoreSuspendLambda) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StoreSuspendLambda(this.host, this.enabled, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return this.host.selectBestCodec(this.enabled);
    }
}

/*
 * Coroutine body that asks the activity's VodSessionClient to resolve a playable URL for one VOD
 * stream and returns that result. The activity's repository field must be set before the job runs.
 * If it is not, the job fails with Kotlin's uninitialized-property exception naming "client".
 */
package app.iptv;

import kotlin.ResultKt;
import kotlin.Unit;
import com.elsabex.lite.LibraryActivity;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class ClientFetchJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryActivity activity;
    public final VodStream stream;

    public ClientFetchJob(LibraryActivity libraryActivity, VodStream vodStream, Continuation continuation) {
        super(2, continuation);
        this.activity = libraryActivity;
        this.stream = vodStream;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Creates a copy bound to the continuation and runs it at once, returning whatever
        // resolveUrl returns.
        return ((ClientFetchJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        VodStream vodStream = this.stream;
        return new ClientFetchJob(this.activity, vodStream, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The field is read when the job runs, not when it is created, so it uses whatever client
        // the activity holds at that moment.
        VodSessionClient client = this.activity.repository;
        if (client != null) {
            return client.resolveUrl(this.stream);
        }
        // Throws UninitializedPropertyAccessException when the client is null; the "throw null"
        // after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("client");
        throw null;
    }
}

/*
 * A coroutine body that asks the CloudDvrClient for the "list" action with an empty JSON payload
 * and returns that call's result. invoke first creates a fresh instance bound to the given
 * continuation, so each run has its own state.
 */
package app.iptv;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FetchListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CloudDvrClient repo;

    public FetchListCoroutine(CloudDvrClient cloudDvrClient, Continuation continuation) {
        super(2, continuation);
        this.repo = cloudDvrClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchListCoroutine(this.repo, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchListCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so the request is not sent.
        ResultKt.throwOnFailure(obj);
        JSONObject jSONObject = new JSONObject();
        // The trailing 12 is passed through to request unchanged.
        return CloudDvrClient.request(this.repo, "list", jSONObject, 12);
    }
}

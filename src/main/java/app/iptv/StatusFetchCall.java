/*
 * Coroutine body that asks the cloud DVR client for the account status with an empty JSON request
 * and returns the reply unchanged. invoke builds a new copy through create and runs it, so
 * repeated invocations never share a continuation.
 */
package app.iptv;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public final class StatusFetchCall extends SuspendLambda implements Function2<Object, Object, Object> {

    public StatusFetchCall(CloudDvrClient p0, Continuation $completion) {
        super(2, $completion);
        this.api = p0;
    }

    @Override
    public final Object invoke(Object $result, Object $completion) {
        return ((StatusFetchCall) create($result, (Continuation) $completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object $result, final Continuation $completion) {
        CloudDvrClient api = this.api;
        StatusFetchCall call = new StatusFetchCall(api, $completion);

        return call;
    }

    public final CloudDvrClient api;

    @Override
    public final Object invokeSuspend(final Object $result) {
        // A failed result delivered on resumption is rethrown here, before any request is built.
        ResultKt.throwOnFailure($result);
        JSONObject body = new JSONObject();

        return CloudDvrClient.request(api, "status", body, 12);
    }

}

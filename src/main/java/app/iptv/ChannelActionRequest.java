/*
 * Coroutine body that sends one command about a recording to CloudDvrClient. Only the actions
 * play, delete and cancel are accepted. For those it builds a JSON object holding just the id and
 * returns whatever CloudDvrClient.request returns. Any other action throws
 * IllegalArgumentException before a request is made. create makes a fresh copy for each launch,
 * and invoke starts it.
 */
package app.iptv;

import kotlin.ResultKt;
import kotlin.Unit;
import collections.Lists;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class ChannelActionRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String action;
    public final CloudDvrClient dvrClient;
    public final String id;

    public ChannelActionRequest(String action, CloudDvrClient cloudDvrClient, String id, Continuation continuation) {
        super(2, continuation);
        this.action = action;
        this.dvrClient = cloudDvrClient;
        this.id = id;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a new instance bound to the given continuation and runs it at once with Unit,
        // which is how the coroutine machinery starts a suspend lambda.
        return ((ChannelActionRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChannelActionRequest(this.action, this.dvrClient, this.id, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            boolean z = true;
            // Whitelist check: for example, "record" leaves z false and leads to the "Failed
            // requirement." exception below.
            if (!Lists.listOf(new String[]{"play", "delete", "cancel"}).contains(this.action)) {
                z = false;
            }
            if (z) {
                JSONObject put = new JSONObject().put("id", this.id);
                Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                return CloudDvrClient.request(this.dvrClient, this.action, put, 12);
            }
            throw new IllegalArgumentException("Failed requirement.");
        } catch (Throwable th) {
            // Every throwable, including the requirement failure, is rethrown unchanged rather
            // than wrapped.
            throw sneakyThrow(th);
        }
    }

    /**
     * The cast to T is unchecked because of generic erasure, so the original throwable, even a
     * checked one, is thrown as-is while the signature names RuntimeException.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

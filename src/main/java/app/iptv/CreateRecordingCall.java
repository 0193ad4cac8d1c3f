/*
 * Coroutine body that schedules a cloud recording of one program on one channel. It first requests
 * the account status and throws a StreamException unless the account is both active and allowed to
 * record. It then sends a create request and returns the JSON reply. invoke builds a fresh copy
 * through create for each call, so every run starts from the same captured api, channel and
 * program with a new continuation.
 */
package app.iptv;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import java.util.UUID;

import org.json.JSONObject;

public final class CreateRecordingCall extends SuspendLambda implements Function2<Object, Object, Object> {

    public CreateRecordingCall(CloudDvrClient p0, Channel p1, Program p2, Continuation $completion) {
        super(2, $completion);
        this.api = p0;
        this.channel = p1;
        this.request = p2;
    }

    @Override
    public final Object invoke(Object $result, Object $completion) {
        return ((CreateRecordingCall) create($result, (Continuation) $completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object $result, final Continuation $completion) {
        Channel channel = this.channel;
        Program request = this.request;
        CloudDvrClient api = this.api;
        CreateRecordingCall call = new CreateRecordingCall(api, channel, request, $completion);

        return call;
    }

    public final CloudDvrClient api;

    public final Channel channel;

    public final Program request;

    @Override
    public final Object invokeSuspend(final Object $result) {
        try {
            ResultKt.throwOnFailure($result);
            JSONObject statusBody = new JSONObject();

            JSONObject status = CloudDvrClient.request(api, "status", statusBody, 12);

            // optBoolean returns false for a missing key, so a reply that lacks either flag also
            // refuses.
            if (!status.optBoolean("active") || !status.optBoolean("canRecord")) {
                throw new StreamException("This account cannot schedule a recording right now.");
            }

            // A new random UUID is sent as key on each attempt, and the numeric channel id goes
            // out as a string.
            JSONObject withChannel = new JSONObject().put("key", UUID.randomUUID().toString()).put("channel", String.valueOf(this.channel.id));
            Program program = this.request;
            // Only the first 200 characters of the title are kept; shorter titles pass unchanged.
            JSONObject withTitle = withChannel.put("title", StringsKt.take(program.title, 200));

            // A recording cannot start in the past.
            long start = Math.max(System.currentTimeMillis(), program.startMs);

            // Times go out in whole seconds with the remainder dropped, so 90500 ms becomes 90.
            // The end is sent as given, while start may have been moved forward to now.
            JSONObject payload = withTitle.put("start", start / 1000).put("end", program.endMs / 1000);

            return CloudDvrClient.request(api, "create", payload, 12);
        } catch (Throwable thrown) {
            // Every throwable, StreamException included, propagates unchanged. sneakyThrow never
            // returns; its RuntimeException return type exists only so this line can be written as
            // a throw.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows checked exceptions (such as JSONException) without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/*
 * Continuation for the suspending ApiService.authenticate call: on resume it stores the result,
 * sets the sign bit of label and calls authenticate again with a null first argument and itself,
 * so that call continues from the saved label and result.
 */
package app.iptv;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ApiService service;

    public CallContinuation(ApiService apiService, Continuation continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this continuation as being resumed; authenticate reads label to
        // decide where to continue.
        this.label |= Integer.MIN_VALUE;
        try {
            return this.service.authenticate(null, this);
        } catch (AuthException | StreamException thrown) {
            // The Kotlin function declares both; the override may not, so they are rethrown
            // undeclared.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

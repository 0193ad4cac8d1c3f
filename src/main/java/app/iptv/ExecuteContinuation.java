/*
 * Continuation for ApiService.getCategories: on resume it stores the result, sets the sign bit of
 * label and calls getCategories again with two null arguments and itself, so that call continues.
 */
package app.iptv;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExecuteContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ApiService service;

    public ExecuteContinuation(ApiService apiService, Continuation continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.service.getCategories(null, null, this);
    }
}

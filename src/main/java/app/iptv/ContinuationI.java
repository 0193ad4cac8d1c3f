/*
 * Holds the saved state of a suspended ApiService.getVodStreams call so that the call can be
 * resumed.
 */
package app.iptv;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationI extends ContinuationImpl {
    public Object result;
    public int label;
    public final ApiService service;

    public ContinuationI(ApiService apiService, ContinuationImpl continuationBase) {
        super(continuationBase);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Under the Kotlin coroutine convention, setting the sign bit of label tells getVodStreams
        // it is being resumed with result, not called fresh.
        this.label |= Integer.MIN_VALUE;
        return this.service.getVodStreams(null, null, this);
    }
}

package app.iptv;

import q1.ContinuationBase;

public final class ContinuationH extends ContinuationBase {
    public Object result;
    public int label;
    public final ApiService service;

    public ContinuationH(ApiService apiService, ContinuationBase continuationBase) {
        super(continuationBase);
        this.service = apiService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this state as resumed, so getVodInfo continues from label and
        // ignores the placeholder arguments.
        this.label |= Integer.MIN_VALUE;
        return this.service.getVodInfo(null, 0, this);
    }
}

package app.iptv;

/**
 * Resumes authenticate: stores the result, sets the sign bit of label, and re-enters with itself.
 */
public final class CallContinuation extends q1.c_2 {
    public Object result;
    public int label;
    public final ApiService service;

    public CallContinuation(ApiService apiService, q1.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object i(Object obj) throws AuthException, StreamException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.service.authenticate(null, this);
    }
}

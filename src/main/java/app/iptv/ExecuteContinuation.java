package app.iptv;

/**
 * Resumes getCategories: stores the result, sets the sign bit of label, and re-enters with itself.
 */
public final class ExecuteContinuation extends q1.c_2 {
    public Object result;
    public int label;
    public final ApiService service;

    public ExecuteContinuation(ApiService apiService, q1.c_2 continuation) {
        super(continuation);
        this.service = apiService;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.service.getCategories(null, null, this);
    }
}

/*
 * Stores the incoming result, sets the sign bit of label and re-enters Repository.schedule with
 * this object, passing null for the other two arguments.
 */
package app.iptv;

import common.Repository;

public final class ScheduleContinuation extends q1.c_2 {
    public Object spilled;
    public Object result;
    public int label;

    public ScheduleContinuation(o1.c_2 completion) {
        super(completion);
    }

    @Override
    public final Object i(Object result) {
        this.result = result;
        this.label = this.label | Integer.MIN_VALUE;
        return Repository.schedule(null, null, this);
    }
}

/*
 * Holds the suspended state of MainActivity.loadStartup between resumptions: the fields keep its
 * saved values, its last result and its step label, and invokeSuspend re-enters loadStartup with
 * this same object.
 */
package app.iptv;

import com.elsabex.lite.MainActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MainActivityContinuation extends ContinuationImpl {
    public Function1 fetchedLinks;
    public Function2 fetchedGroup;
    public Function1 fetchedState;
    public Object result;
    public int label;
    public final MainActivity activity;

    public MainActivityContinuation(MainActivity mainActivity, ContinuationImpl completion) {
        super(completion);
        this.activity = mainActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks this object as being resumed, so loadStartup reuses
        // it and continues from the stored step rather than starting afresh.
        this.label |= Integer.MIN_VALUE;
        return MainActivity.loadStartup(this.activity, null, null, null, null, this);
    }
}

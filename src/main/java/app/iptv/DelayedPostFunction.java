package app.iptv;

import android.os.Handler;

import I.ScheduledTask;
import V1.Holder;
import w1.Function2;
import w1.SignInHandler;

/**
 * Posts an action on the holder's handler after a delay in milliseconds. Returns an action that
 * removes the task if it has not run yet.
 */
public final class DelayedPostFunction implements Function2 {
    public final Holder holder;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        long longValue = (Long) obj;
        SignInHandler action = (SignInHandler) obj2;
        Runnable runnable = new ScheduledTask(10, action);
        Holder handler = this.holder;
        Handler handler2 = (Handler) handler.handler;
        handler2.postDelayed(runnable, longValue);
        return new RunnableAction(4, handler, runnable);
    }

    public DelayedPostFunction(Holder handler) {
        this.holder = handler;
    }
}

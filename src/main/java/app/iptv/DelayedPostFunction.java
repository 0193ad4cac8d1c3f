/*
 * Posts a Kotlin action to the session's Android Handler after a delay in milliseconds and returns
 * a RunnableAction that cancels the post.
 */
package app.iptv;

import android.os.Handler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import report.ReportSession;

public final class DelayedPostFunction implements Function2 {
    public final ReportSession holder;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        long longValue = (Long) obj;
        Function0 action = (Function0) obj2;
        // One Runnable instance is both posted and handed to the cancel action, because
        // Handler.removeCallbacks matches callbacks by identity.
        Runnable runnable = action::invoke;
        ReportSession handler = this.holder;
        Handler handler2 = (Handler) handler.handler;
        handler2.postDelayed(runnable, longValue);
        // Kind 4 reaches RunnableAction's default branch, which removes this same runnable;
        // calling it before the delay ends stops the action from running.
        return new RunnableAction(4, handler, runnable);
    }

    public DelayedPostFunction(ReportSession handler) {
        this.holder = handler;
    }
}

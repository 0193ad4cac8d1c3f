/*
 * Wraps kotlinx.coroutines calls in plain static methods for Java callers. launch and cancel only
 * forward to launch$default and cancelScope.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

/** A readable name for kotlinx.coroutines' builders: hands on to them. */
public final class CoroutineUtils {
    private CoroutineUtils() {}

    public static Job createParentJob() {
        // A supervisor job without a parent: a failing child does not cancel its siblings or the
        // job.
        return SupervisorKt.SupervisorJob(null);
    }

    public static CoroutineScope createScope(CoroutineContext context) {
        // The library adds a Job when the context has none, so the scope can be cancelled later.
        return CoroutineScopeKt.CoroutineScope(context);
    }

    /** launch(scope, context, block); bit 1 of mask means the default context. */
    public static Job launch$default(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        // A null context is treated like the default, EmptyCoroutineContext, so the coroutine
        // takes the scope's context; DEFAULT schedules it at once.
        return BuildersKt.launch(scope, (mask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context,
                CoroutineStart.DEFAULT, block);
    }

    public static Job launch(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return launch$default(scope, context, block, mask);
    }

    public static void cancelJob(Job job) {
        job.cancel(null);
    }

    public static void cancelScope(CoroutineScope scope) {
        // Cancels the scope's Job with no cause; the library throws if the scope has no Job.
        CoroutineScopeKt.cancel(scope, null);
    }

    public static void cancel(CoroutineScope scope) {
        cancelScope(scope);
    }
}

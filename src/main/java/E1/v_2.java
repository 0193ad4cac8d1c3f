package E1;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

/** The shrunk build's name for kotlinx.coroutines' builders: hands on to them. */
public final class v_2 {
    private v_2() {}

    public static CoroutineScope a(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    public static Job b() {
        return SupervisorKt.SupervisorJob(null);
    }

    public static void d(Job job) {
        job.cancel(null);
    }

    public static void e(CoroutineScope scope) {
        CoroutineScopeKt.cancel(scope, null);
    }

    /** launch(scope, context, block); bit 1 of mask means the default context. */
    public static Job n(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return BuildersKt.launch(scope, (mask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context,
                CoroutineStart.DEFAULT, block);
    }
}

/*
 * Exposes SystemClock.elapsedRealtime as a shared no-argument Kotlin function that returns a boxed
 * Long of milliseconds since boot. This clock keeps counting during deep sleep and ignores
 * wall-clock changes.
 */
package app.iptv;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ElapsedRealtimeFunction extends FunctionReferenceImpl implements Function0 {
    /**
     * Arity 0 and the JVM signature ()J describe a method with no arguments that returns a long.
     */
    public static final ElapsedRealtimeFunction INSTANCE = new ElapsedRealtimeFunction(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);

    @Override
    public final Object invoke() {
        return Long.valueOf(SystemClock.elapsedRealtime());
    }

    public ElapsedRealtimeFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}

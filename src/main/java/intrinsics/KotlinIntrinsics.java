/*
 * Forwards to Kotlin's runtime checks so that Java code can call them by a plain name.
 */
package intrinsics;

import kotlin.jvm.internal.Intrinsics;

/** A readable name for Kotlin's null checks: hands on to Intrinsics. */
public final class KotlinIntrinsics {
    private KotlinIntrinsics() {}

    public static void checkNotNullParameter(Object value, String parameter) {
        // Throws when value is null, naming the parameter.
        Intrinsics.checkNotNullParameter(value, parameter);
    }

    public static void throwUninitializedPropertyAccessException(String property) {
        // Always throws; it is the error for a lateinit property read before it is set.
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}

/*
 * The same pass-throughs as KotlinIntrinsics under one-letter names: a compares, b, d and e throw
 * on a null value, and h always throws for the named property; nothing here adds behaviour of its
 * own.
 */
package x1;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's null and equality checks, under the name its callers use: hands on to Intrinsics. */
public final class g_2 {
    private g_2() {}

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String parameter) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }

    public static void h(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}

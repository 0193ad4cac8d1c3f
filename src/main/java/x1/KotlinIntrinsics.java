/*
 * Static pass-throughs to Kotlin's Intrinsics: areEqual compares two values with null allowed on
 * either side, the three check methods throw when their value is null and name the expression or
 * parameter in the error, and the last method always throws, naming the property.
 */
package x1;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's null and equality checks, under the name its callers use: hands on to Intrinsics. */
public final class KotlinIntrinsics {
    private KotlinIntrinsics() {}

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullParameter(Object value, String parameter) {
        Intrinsics.checkNotNullParameter(value, parameter);
    }

    public static void throwUninitializedPropertyAccessException(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}

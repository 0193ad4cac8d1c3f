/*
 * clamp pins value into [minimum, maximum], so clamp(120, 0, 100) gives 100; coerceIn throws when
 * minimum exceeds maximum.
 */
package util;

import kotlin.ranges.RangesKt;

/** Kotlin's coerceIn on longs, under the name its callers use: hands on to RangesKt. */
public final class MathUtils {
    private MathUtils() {}

    public static long clamp(long value, long minimum, long maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}

package util;

import kotlin.ranges.RangesKt;

/** The shrunk build's name for coerceIn on longs: hands on to RangesKt. */
public final class MathUtils {
    private MathUtils() {}

    public static long clamp(long value, long minimum, long maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}

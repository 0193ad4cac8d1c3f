package m1;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/** The shrunk build's name for kotlin.collections' array helpers: hands on to ArraysKt. */
public final class g_2 {
    private g_2() {}

    /** joinToString(array, separator = "", transform). */
    public static String y(byte[] array, Function1 transform) {
        return ArraysKt.joinToString(array, "", "", "", -1, "...", transform);
    }
}

package C1;

import kotlin.text.StringsKt;

/** The shrunk build's name for kotlin.text's JVM string functions: hands on to StringsKt. */
public final class p_2 {
    private p_2() {}

    public static boolean i0(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static String l0(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean n0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}

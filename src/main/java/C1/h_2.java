package C1;

import kotlin.text.StringsKt;

/** The shrunk build's name for kotlin.text's string functions: hands on to StringsKt. */
public final class h_2 {
    private h_2() {}

    public static CharSequence O0(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean x0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static int u0(CharSequence text, char c, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, c, startIndex, ignoreCase);
    }

    public static boolean r0(CharSequence text, char c) {
        return StringsKt.endsWith(text, c, false);
    }

    public static String N0(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static String K0(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    /** trimEnd(text, chars). */
    public static String P0(String text, char[] chars) {
        return StringsKt.trimEnd(text, chars);
    }

    /** contains(text, other), case-sensitive. */
    public static boolean p0(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }
}

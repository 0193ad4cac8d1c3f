package text;

import kotlin.text.StringsKt;

/** A readable name for kotlin.text's endsWith: hands on to StringsKt. */
public final class Strings {
    private Strings() {}

    public static boolean endsWith(String value, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(value, suffix, ignoreCase);
    }
}

package C1;

import kotlin.text.StringsKt;

/** The shrunk build's name for kotlin.text's startsWith: hands on to StringsKt. */
public final class Strings {
    private Strings() {}

    public static boolean startsWith(String value, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(value, prefix, ignoreCase);
    }
}

package text;

import kotlin.text.StringsKt;

/** The shrunk build's name for kotlin.text's replace (case-sensitive): hands on to StringsKt. */
public final class StringsJvmKt {
    private StringsJvmKt() {}

    public static String replace(String value, String oldValue, String newValue) {
        return StringsKt.replace(value, oldValue, newValue, false);
    }
}

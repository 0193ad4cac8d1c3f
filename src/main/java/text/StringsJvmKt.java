package text;

import kotlin.text.StringsKt;

/** kotlin.text's replace (case-sensitive), under the name its callers use: hands on to StringsKt. */
public final class StringsJvmKt {
    private StringsJvmKt() {}

    public static String replace(String value, String oldValue, String newValue) {
        return StringsKt.replace(value, oldValue, newValue, false);
    }
}

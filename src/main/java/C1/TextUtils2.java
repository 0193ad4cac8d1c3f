package C1;

import kotlin.text.StringsKt;

/** The shrunk build's name for kotlin.text's removePrefix and isBlank: hands on to StringsKt. */
public final class TextUtils2 {
    private TextUtils2() {}

    public static String removePrefix(String value, String prefix) {
        return StringsKt.removePrefix(value, prefix);
    }

    public static boolean isBlank(CharSequence value) {
        return StringsKt.isBlank(value);
    }
}

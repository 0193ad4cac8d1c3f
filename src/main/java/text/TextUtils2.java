package text;

import kotlin.text.StringsKt;

/** A readable name for kotlin.text's substringBefore and isNullOrEmpty: hands on to StringsKt. */
public final class TextUtils2 {
    private TextUtils2() {}

    public static String substringBefore(String value, char delimiter) {
        return StringsKt.substringBefore(value, delimiter, value);
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }
}

package text;

/** The shrunk build's name for kotlin.text's isBlank and take (count first): hands on to StringsKt. */
public final class StringsKt {
    private StringsKt() {}

    public static boolean isBlank(CharSequence value) {
        return kotlin.text.StringsKt.isBlank(value);
    }

    public static String take(int count, String value) {
        return kotlin.text.StringsKt.take(value, count);
    }
}

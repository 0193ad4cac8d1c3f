package A;

/** String and hash helpers shared by the data classes. */
public final class b_2 {
    private b_2() {}

    /** One step of a data class's hashCode: (hash + text's hash) * factor. */
    public static int h(int hash, int factor, String text) {
        return (hash + (text == null ? 0 : text.hashCode())) * factor;
    }

    public static String i(int value, String prefix) {
        return prefix + value;
    }

    public static String m(StringBuilder sb, String value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}

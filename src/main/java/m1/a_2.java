package m1;

import kotlin.comparisons.ComparisonsKt;

/** The shrunk build's name for compareValues: hands on to ComparisonsKt. */
public final class a_2 {
    private a_2() {}

    public static int c(Comparable first, Comparable second) {
        return ComparisonsKt.compareValues(first, second);
    }
}

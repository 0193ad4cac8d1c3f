package m1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;

/** The shrunk build's name for kotlin.collections' list helpers: hands on to CollectionsKt. */
public final class h_2 {
    private h_2() {}

    /** take(list, n): the first n elements. */
    public static <T> List<T> H(int n, Iterable<? extends T> iterable) {
        return CollectionsKt.take(iterable, n);
    }

    /** plus(collection, iterable), as the ArrayList that it builds. */
    public static <T> ArrayList<T> E(Collection<? extends T> collection, Iterable<? extends T> elements) {
        return new ArrayList<>(CollectionsKt.plus(collection, elements));
    }

    /** getOrNull(list, index), the index first as the shrunk build calls it. (H4) */
    public static <T> T z(int index, List<? extends T> list) {
        return CollectionsKt.getOrNull(list, index);
    }
}

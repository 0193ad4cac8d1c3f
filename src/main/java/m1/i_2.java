package m1;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** The shrunk build's name for kotlin.collections' list builders: hands on to CollectionsKt. */
public final class i_2 {
    private i_2() {}

    @SafeVarargs
    public static <T> List<T> q(T... elements) {
        return CollectionsKt.listOf(elements);
    }
}

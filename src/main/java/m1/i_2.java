package m1;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin.collections' list builders, under the name its callers use: hands on to CollectionsKt. */
public final class i_2 {
    private i_2() {}

    @SafeVarargs
    public static <T> List<T> q(T... elements) {
        return CollectionsKt.listOf(elements);
    }
}

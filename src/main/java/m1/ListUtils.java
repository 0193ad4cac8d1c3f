package m1;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin.collections' listOf, under the name its callers use: hands on to CollectionsKt. */
public final class ListUtils {
    private ListUtils() {}

    public static List listOf(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}

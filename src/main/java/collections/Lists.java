/*
 * Returns a List of the array's elements in their order; an empty array gives an empty list.
 */
package collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin.collections' listOf, under the name its callers use: hands on to CollectionsKt. */
public final class Lists {
    private Lists() {}

    public static List listOf(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}

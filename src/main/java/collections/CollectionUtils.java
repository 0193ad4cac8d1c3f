/*
 * Returns the element at index, or null when index is negative or not below the list's size.
 */
package collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** A readable name for CollectionsKt.getOrNull (arguments reversed): hands on to it. */
public final class CollectionUtils {
    private CollectionUtils() {}

    public static Object getOrNull(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }
}

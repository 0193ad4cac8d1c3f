package m1;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** The shrunk build's name for kotlin.collections' listOf: hands on to CollectionsKt. */
public final class ListUtils {
    private ListUtils() {}

    public static List listOf(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}

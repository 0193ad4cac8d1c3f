package collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** The shrunk build's name for kotlin.collections' listOf: hands on to CollectionsKt. */
public final class Lists {
    private Lists() {}

    public static List listOf(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}

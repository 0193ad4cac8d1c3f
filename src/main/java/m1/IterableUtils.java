package m1;

import kotlin.collections.CollectionsKt;

/** The shrunk build's name for kotlin.collections' collectionSizeOrDefault: hands on to CollectionsKt. */
public final class IterableUtils {
    private IterableUtils() {}

    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}

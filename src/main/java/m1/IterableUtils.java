package m1;

import kotlin.collections.CollectionsKt;

/** kotlin.collections' collectionSizeOrDefault, under the name its callers use: hands on to CollectionsKt. */
public final class IterableUtils {
    private IterableUtils() {}

    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}

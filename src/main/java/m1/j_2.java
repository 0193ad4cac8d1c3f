package m1;

import kotlin.collections.CollectionsKt;

/** The shrunk build's name for collectionSizeOrDefault: hands on to CollectionsKt. */
public final class j_2 {
    private j_2() {}

    public static int t(Iterable iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}

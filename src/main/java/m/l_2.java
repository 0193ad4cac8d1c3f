package m;

import java.io.Closeable;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

/** The shrunk build's name for closeFinally and a one-item listOf: hands on to the Kotlin library. */
public final class l_2 {
    private l_2() {}

    public static void a(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static List k(Object element) {
        return CollectionsKt.listOf(element);
    }
}

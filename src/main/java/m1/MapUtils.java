package m1;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/** kotlin.collections' mapOf, under the name its callers use: hands on to MapsKt. */
public final class MapUtils {
    private MapUtils() {}

    public static Map mapOf(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }
}

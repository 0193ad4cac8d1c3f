package Z1;

import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;

/** The shrunk build's name for kotlinx.serialization.json's builder puts: hands on to them. */
public final class d_2 {
    private d_2() {}

    public static void L(JsonObjectBuilder builder, String key, boolean value) {
        JsonElementBuildersKt.put(builder, key, value);
    }

    public static void M(JsonObjectBuilder builder, String key, Number value) {
        JsonElementBuildersKt.put(builder, key, value);
    }

    public static void N(JsonObjectBuilder builder, String key, String value) {
        JsonElementBuildersKt.put(builder, key, value);
    }
}

package app.util;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;

/** The shrunk build's name for kotlinx.serialization's put(key, String): hands on to JsonElementBuildersKt. */
public final class ErrorFormatter {
    private ErrorFormatter() {}

    public static JsonElement N(JsonObjectBuilder builder, String key, String value) {
        return JsonElementBuildersKt.put(builder, key, value);
    }
}

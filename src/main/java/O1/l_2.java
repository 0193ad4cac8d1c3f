package O1;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;

/** The shrunk build's name for kotlinx.serialization's jsonArray: hands on to JsonElementKt. */
public final class l_2 {
    private l_2() {}

    public static JsonArray d(JsonElement element) {
        return JsonElementKt.getJsonArray(element);
    }
}

package android.support.v4.media.session;

import android.widget.ImageView;

import coil.ImageLoader;
import coil.request.ImageRequest;

import app.iptv.SavedChannelReport;

import com.elsabex.lite.LiteApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

/** The app's shared helpers: the application, clock text and image loading. */
public final class b_2 {
    private b_2() {}

    /** A Json configured by builderAction (kotlinx.serialization's Json { ... }). */
    public static Json y(kotlin.jvm.functions.Function1 builderAction) {
        return kotlinx.serialization.json.JsonKt.Json(Json.Default, builderAction);
    }

    public static LiteApp b0() {
        return LiteApp.instance;
    }

    /** Clock text of a time in ms, such as "20:05". */
    public static String G(long timeMs) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMs));
    }

    /** Loads the image at url into the view through the app's image loader; no url clears it. */
    public static void i0(ImageView view, String url) {
        ImageLoader loader = (ImageLoader) LiteApp.instance.componentLazy.getValue();
        loader.enqueue(new ImageRequest.Builder(view.getContext()).data(url).target(view).build());
    }

    /** Reads a saved channel report back ({"owner": key, "body": report}, as SavedChannelReport.toJson writes it). */
    public static SavedChannelReport Y(String text) {
        JsonObject saved = JsonElementKt.getJsonObject(Json.Default.parseToJsonElement(text));
        return new SavedChannelReport(JsonElementKt.getJsonObject(saved.get("body")), JsonElementKt.getJsonPrimitive(saved.get("owner")).getContent());
    }
}

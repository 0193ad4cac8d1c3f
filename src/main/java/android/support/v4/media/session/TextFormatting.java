package android.support.v4.media.session;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Guide text from the IPTV API, which sends titles and descriptions Base64-encoded. */
public final class TextFormatting {
    private TextFormatting() {}

    /** The decoded text, or the text itself when it is not Base64. */
    public static String formatText(String text) {
        if (text == null || text.isEmpty()) return "";
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException notBase64) {
            return text.trim();
        }
    }
}

/*
 * a parses a media-type string through MediaType.get, which throws on malformed input.
 */
package x1;

import okhttp3.MediaType;

/** OkHttp's media-type parser, under the name its callers use. */
public final class s_2 {
    private s_2() {}

    public static MediaType a(String type) {
        return MediaType.get(type);
    }
}

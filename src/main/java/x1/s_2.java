package x1;

import okhttp3.MediaType;

/** The shrunk build's name for OkHttp's media-type parser. */
public final class s_2 {
    private s_2() {}

    public static MediaType a(String type) {
        return MediaType.get(type);
    }
}

package B1;

import kotlin.jvm.functions.Function1;

/**
 * Small functions in one class, picked by kind. Kind 4 formats a byte as two lowercase hex digits
 * (the favourites key).
 */
public final class k_2 implements Function1 {
    public final int kind;

    public k_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 4:
                return String.format("%02x", (Byte) value);
            // 9 and 12 configure the Json of CinemetaClient and VodSessionClient.
            case 9:
            case 12:
                ((kotlinx.serialization.json.JsonBuilder) value).setIgnoreUnknownKeys(true);
                return kotlin.Unit.INSTANCE;
            // 10 and 11 are the season and number selectors that sort a series' episodes.
            case 10:
                return ((app.iptv.VodEpisode) value).season;
            case 11:
                return ((app.iptv.VodEpisode) value).number;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}

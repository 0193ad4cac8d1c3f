package app.iptv;

import java.util.HashMap;
import java.util.List;

/**
 * Process-wide caches held in static fields. clearAll sets the lists to null and empties the maps,
 * which are plain HashMaps without locking.
 */
public abstract class CacheRegistry {
    public static List playlists;
    public static List channels;
    public static List categories;
    public static List genres;
    public static List seasons;
    public static List episodes;
    public static final HashMap entriesById = new HashMap();
    public static final HashMap entriesByKey = new HashMap();
    public static final HashMap pageCache = new HashMap();
    public static final HashMap thumbCache = new HashMap();
    public static final HashMap metaCache = new HashMap();

    public static void clearAll() {
        playlists = null;
        channels = null;
        categories = null;
        genres = null;
        seasons = null;
        episodes = null;
        entriesById.clear();
        entriesByKey.clear();
        pageCache.clear();
        thumbCache.clear();
        metaCache.clear();
    }
}

/*
 * Process-wide static caches shared across the package: six nullable lists and five HashMaps, all
 * reset together by clearAll. None of it is locked, so threads that share it must coordinate
 * outside this class.
 */
package app.iptv;

import java.util.HashMap;
import java.util.List;

public abstract class CacheRegistry {
    public static List<Category> playlists;
    public static List<Category> channels;
    public static List<Category> categories;
    public static List<Channel> genres;
    public static List<Movie> seasons;
    public static List<Series> episodes;
    public static final HashMap<Integer, List<Episode>> entriesById = new HashMap();
    public static final HashMap<String, List<Movie>> entriesByKey = new HashMap();
    public static final HashMap<String, List<Series>> pageCache = new HashMap();
    public static final HashMap thumbCache = new HashMap();
    public static final HashMap metaCache = new HashMap();

    /**
     * The maps are final, so they are emptied in place. The lists are set to null rather than
     * emptied, so a read after this call sees null, not an empty list.
     */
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

/*
 * Holds process-wide mutable state in public static fields, such as the current channel list, the
 * selected index, the last error and the search text, shared by the classes below.
 */
package app.iptv;

import app.media.render.MediaComponentHost;

import java.util.List;

public abstract class AppState {
    public static WatchItem playbackSession;
    public static MediaComponentHost repository;
    public static VodSessionClient client;
    public static long lastTuneTime = 0;
    public static List channels = kotlin.collections.CollectionsKt.emptyList();
    public static int channelIndex = 0;
    public static String lastError = null;
    public static String searchQuery = "";
}

package app.iptv

import kotlin.coroutines.Continuation
import com.elsabex.lite.LibraryActivity
import com.elsabex.lite.LiteApp
import history.WatchHistoryStore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the section of a non-VOD+ library screen: "dvr" lists the Cloud DVR recordings, "my" the
 * favourite channels (into sentinel) and the titles to continue watching, "guide" the channels.
 */
class LibrarySectionLoader(private val activity: LibraryActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>? = null) : suspend () -> Unit {
    override suspend fun invoke() {
        activity.status.text = "Loading…"
        val rows = ArrayList<ContentItem>()
        when (activity.mode) {
            "dvr" -> {
                val reply = LibraryActivity.getViewModel(activity).list()
                for (recording in ErrorFormatter.toJsonObjects(ErrorFormatter.toJsonArray(reply.opt("recordings")))) {
                    val state = recording.optString("state")
                    val bytes = recording.optLong("bytes")
                    val size = if (bytes >= 1_073_741_824L) "%.1f GB".format(bytes / 1_073_741_824.0) else "${bytes / 1_048_576L} MB"
                    rows.add(ContentItem(recording.optString("title"), if (bytes > 0L) "$state \u00b7 $size" else state, null, 0, RunnableAction(1, activity, recording)))
                }
                activity.status.text = if (rows.isEmpty()) "No recordings yet" else "${rows.size} recordings \u00b7 Select a recording"
            }
            "my" -> {
                val favorites = FavoritesStore(activity, activity.account)
                val channels = LiteApp.instance.repository.getLiveStreams(activity.account).filter { favorites.isFavorite(it.id) }
                val history = withContext(Dispatchers.IO) { WatchHistoryStore(activity, activity.account).load() }
                for (item in history) {
                    val poster = Ref.ObjectRef<String>()
                    poster.element = item.poster ?: ""
                    // A VOD+ title saved without a poster gets the catalogue's.
                    if (item.vodType.isNotEmpty() && poster.element.isBlank()) {
                        poster.element = runCatching { fetchPoster(activity, item) }.getOrNull() ?: ""
                    }
                    val progress = if (item.duration > 0L) (item.position * 100L / item.duration).toInt() else 0
                    rows.add(ContentItem(item.title, "Continue at ${formatPosition(item.position)}", poster.element.ifBlank { null }, progress,
                        LoadStreamsAction(item, poster, activity)))
                }
                activity.sentinel = channels
                activity.favoriteAdapter.notifyDataSetChanged()
                activity.status.text = if (channels.isEmpty() && rows.isEmpty()) {
                    "No favourite channels or titles to continue yet. Star channels in Live TV, or start a movie or series."
                } else {
                    "Continue watching"
                }
            }
            else -> {
                for (channel in LiteApp.instance.repository.getLiveStreams(activity.account)) {
                    rows.add(ContentItem(channel.name, channel.num.toString(), channel.icon, 0, RunnableAction(0, activity, channel)))
                }
                activity.status.text = if (rows.isEmpty()) "No channels available" else "Select a channel"
            }
        }
        activity.items.clear()
        activity.items.addAll(rows)
        activity.channelAdapter.notifyDataSetChanged()
    }
}

/** The catalogue poster of a saved VOD+ title; the body is [ResolveStreamSuspend]. */
@Suppress("UNCHECKED_CAST")
private suspend fun fetchPoster(activity: LibraryActivity, item: WatchItem): String =
    withContext(Dispatchers.IO, ResolveStreamSuspend(activity, item, null) as suspend CoroutineScope.() -> String)

/** For example 3_725_000 ms gives "1:02:05" and 65_000 ms gives "1:05". */
private fun formatPosition(ms: Long): String {
    val seconds = ms / 1000L
    return if (seconds >= 3600L) "%d:%02d:%02d".format(seconds / 3600L, seconds / 60L % 60L, seconds % 60L)
    else "%d:%02d".format(seconds / 60L, seconds % 60L)
}

/*
 * Loads one category's entries for the mode passed as duration, reading the CacheRegistry caches
 * first and filling them from the repository on a miss. The entries become ChannelRow items for
 * the activity's adapter. After each fetch the result is dropped when the activity's mode or
 * selected tab no longer matches, so a slow load is not shown under another group. It then
 * restores that mode's saved position, sets or clears the empty-group message, and reports
 * exceptions through showError.
 */
package app.iptv

import com.elsabex.lite.LiteApp
import com.elsabex.lite.MainActivity

class GroupLoader(
    private val duration: Int,
    private val activity: MainActivity,
    private val group: Category,
) {
    suspend operator fun invoke() {
        val i = duration
        val a = group.id
        val n = activity
        try {
            // 0: live channels, 1: movies, otherwise series
            val seasonItems: List<ChannelRow> = when (i) {
                0 -> {
                    // Live streams are cached once for all groups and filtered per group by
                    // channelsInGroup, while the other modes cache per category id.
                    val channels = CacheRegistry.genres
                        ?: LiteApp.instance.repository.getLiveStreams(n.account).also { CacheRegistry.genres = it }
                    if (i != n.mode || n.tabs.items.getOrNull(n.tabs.selectedPosition) != group) return
                    n.channelsInGroup(a, channels).also { n.channels = it }
                        .mapIndexed { it, ch ->
                            val sort = if (ch.num <= 0) it + 1 else ch.num
                            ChannelRow(
                                ch.id.toLong(), ch.name, MainActivity.channelSubtitle(ch.id), sort.toString(), ch.icon,
                                false, n.favorites().contains(ch.id)
                            )
                        }
                }
                1 -> {
                    val movies = CacheRegistry.entriesByKey[a]
                        ?: LiteApp.instance.repository.getVodStreams(n.account, a).also { CacheRegistry.entriesByKey[a] = it }
                    if (i != n.mode || n.tabs.items.getOrNull(n.tabs.selectedPosition) != group) return
                    n.movies = movies
                    n.movies.map { ChannelRow(it.movieId.toLong(), it.name, it.rating?.let { r -> "★ $r" }, null, it.icon, true, false) }
                }
                else -> {
                    val series = CacheRegistry.pageCache[a]
                        ?: LiteApp.instance.repository.getSeries(n.account, a).also { CacheRegistry.pageCache[a] = it }
                    if (i != n.mode || n.tabs.items.getOrNull(n.tabs.selectedPosition) != group) return
                    n.seriesList = series
                    n.seriesItems()
                }
            }
            // Only a result for the tab and group still open is applied (checked above, after each fetch).
            // Only live channels restore the highlight, using the playing channel's id.
            val recalled = if (i == 0) n.channelNumber?.toLong() else null
            n.adapter.apply { setSelectedId(recalled); items = seasonItems; notifyDataSetChanged() }
            val pos = n.savedPositions[i]
            if (i == 0 && seasonItems.isNotEmpty()) {
                // A saved position past the end is clamped, e.g. 12 with 5 items selects 4.
                n.selectChannel(pos.coerceIn(0, seasonItems.size - 1))
            }
            n.showMessage(
                when {
                    seasonItems.isEmpty() ->
                        if (i == 0) "No channels in this group." else "Nothing in this group."
                    else -> null
                }
            )
            if (seasonItems.isNotEmpty()) MainActivity.scrollTo(n.items, pos.coerceIn(0, seasonItems.size - 1))
        } catch (e: Exception) {
            // Failures from the repository or the view updates end up here; the caches are written
            // only after a fetch returns.
            n.showError(e)
        }
    }
}

package app.iptv

import com.elsabex.lite.MainActivity

class GroupLoader(
    private val duration: Int,
    private val activity: MainActivity,
    private val group: CategoryOption,
) {
    suspend operator fun invoke() {
        val i = duration
        val a = group.id
        val n = activity
        try {
            // 0: live channels, 1: movies, otherwise series
            val seasonItems: List<SeasonItem> = when (i) {
                0 -> {
                    // The full live list is fetched once and reused for every group; movies and
                    // series are cached per category id. A failed fetch caches nothing and goes to
                    // showError.
                    val channels = CategoryCache.liveChannels
                        ?: MainActivity.api().liveStreams(n.account).also { CategoryCache.liveChannels = it }
                    n.channelsInGroup(a, channels).also { n.channels = it }
                        .mapIndexed { it, ch ->
                            val sort = if (ch.number <= 0) it + 1 else ch.number
                            SeasonItem(
                                ch.id.toLong(), ch.name, MainActivity.channelSubtitle(ch.id), sort.toString(), ch.logo,
                                tile = n.favorites().contains(ch.id)
                            )
                        }
                }
                1 -> {
                    val movies = CategoryCache.moviesByCategory[a]
                        ?: MainActivity.api().movies(n.account, a).also { CategoryCache.moviesByCategory[a] = it }
                    n.movies = movies
                    n.movies.map { SeasonItem(it.id, it.title, it.rating?.let { r -> "★ $r" }, null, it.cover, isVideo = true) }
                }
                else -> {
                    val series = CategoryCache.seriesByCategory[a]
                        ?: MainActivity.api().series(n.account, a).also { CategoryCache.seriesByCategory[a] = it }
                    n.seriesList = series
                    n.seriesItems()
                }
            }
            // only apply the result while this tab is still the active one
            if (i != n.activeTab) return
            // Only live channels restore the highlight, using the playing channel's id.
            val recalled = if (i == 0) n.playingChannelId?.toLong() else null
            n.adapter.apply { selectId(recalled); rows = seasonItems; notifyDataSetChanged() }
            val pos = n.savedPositions[i]
            // Both clamps need a non-empty list, since coerceIn(0, -1) throws; a saved position of
            // 12 with 5 items becomes 4.
            if (i == 0 && seasonItems.isNotEmpty()) {
                n.selectChannel(pos.coerceIn(0, seasonItems.size - 1))
            }
            n.showEmptyMessage(
                when {
                    seasonItems.isEmpty() ->
                        if (i == 0) "No channels in this group." else "Nothing in this group."
                    else -> null
                }
            )
            if (seasonItems.isNotEmpty()) MainActivity.scrollTo(n.items, pos.coerceIn(0, seasonItems.size - 1))
        } catch (e: Exception) {
            MainActivity.showError(n, e)
        }
    }
}

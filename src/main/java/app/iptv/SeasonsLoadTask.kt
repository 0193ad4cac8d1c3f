/*
 * Loads a series' episodes, cached in CacheRegistry.entriesById by series id, and shows them as
 * rows in the main screen's list, with messages for empty results and errors.
 */
package app.iptv

import com.elsabex.lite.LiteApp
import com.elsabex.lite.MainActivity

class SeasonsLoadTask(private val activity: MainActivity, private val series: Series) {

    suspend operator fun invoke() {
        val id = series.id
        try {
            val seasons = CacheRegistry.entriesById.getOrPut(id) {
                LiteApp.instance.repository.getSeriesInfo(activity.account, id)
            }
            // This identity check drops the result if another series was selected while this one
            // loaded, and the fetched list stays cached.
            if (activity.selectedSeries !== series) return
            activity.episodes = seasons
            activity.adapter.items = seasons.map { ChannelRow(it.id.hashCode().toLong(), MainActivity.episodeTitle(it), "Season ${it.season}", null, it.image ?: series.cover, false, false) }
            activity.adapter.notifyDataSetChanged()
            if (activity.episodes.isEmpty()) activity.showMessage("No episodes yet.") else {
                activity.showMessage(null)
                MainActivity.scrollTo(activity.items, 0)
            }
        } catch (e: Exception) {
            activity.showError(e)
        }
    }
}

package app.iptv

import com.elsabex.lite.MainActivity

class SeasonsLoadTask(private val activity: MainActivity, private val series: Series) {

    suspend operator fun invoke() {
        val id = series.id
        try {
            // Seasons are fetched once per series id; later calls reuse the cached list.
            val seasons = Catalog.seasons.getOrPut(id) {
                MainActivity.repository().loadSeasons(activity.account, id)
            }
            activity.seasons = seasons
            // A result for a series no longer selected stops here, before the item list is
            // replaced.
            if (activity.selectedSeries !== series) return
            activity.itemAdapter.entries = seasons.map { SeasonItem(it.id.hashCode(), MainActivity.seasonTitle(it), "Season ${it.season}", null, it.image ?: series.cover) }
            activity.itemAdapter.notifyDataSetChanged()
            if (activity.seasons.isEmpty()) activity.showMessage("No episodes yet.") else {
                activity.showMessage(null)
                MainActivity.focusPosition(activity.items, 0)
            }
        } catch (e: Exception) {
            MainActivity.showError(activity, e)
        }
    }
}

/*
 * Loads live streams and live categories for the guide screen, stores them on the activity,
 * refreshes its adapter and shows a status line, or shows error text if loading throws. Channels
 * are set to the full stream list, so the guide starts unfiltered. Both lists may come from
 * CacheRegistry, but only the streams are written back there.
 */
package app.iptv

import android.annotation.SuppressLint
import com.elsabex.lite.GuideActivity
import com.elsabex.lite.LiteApp
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class LiveCategoriesLoadTask(private val guideActivity: GuideActivity) : suspend (CoroutineScope) -> Unit {

    @SuppressLint("SetTextI18n")
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // Streams come from CacheRegistry.genres when already loaded; otherwise they are fetched and stored
            // there for later calls.
            val streams = (CacheRegistry.genres as List<Channel>?) ?: LiteApp.instance.repository.getLiveStreams(guideActivity.dataSource).also { CacheRegistry.genres = it }
            guideActivity.programs = streams
            val categories = (CacheRegistry.playlists as List<Category>?) ?: LiteApp.instance.repository.getCategories(guideActivity.dataSource, "get_live_categories")
            guideActivity.categories = categories
            guideActivity.channels = guideActivity.programs
            guideActivity.adapter.notifyDataSetChanged()
            if (guideActivity.programs.isEmpty()) {
                "No channels available"
            } else {
                "Select a program · Guide loads as you browse"
            }.also {
                guideActivity.details.text = it
                // Posted to the list, so the focus move runs after the data change has been handed
                // to the adapter.
                guideActivity.list.post(FocusFirstItem(guideActivity, 1))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            guideActivity.details.text = ErrorFormatter.format(e)
        }
    }
}

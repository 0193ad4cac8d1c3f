package app.iptv

import android.annotation.SuppressLint
import com.elsabex.lite.GuideActivity
import java.util.concurrent.CancellationException
import util.ErrorFormatter

class LiveCategoriesLoadTask(private val guideActivity: GuideActivity) {

    @SuppressLint("SetTextI18n")
    suspend operator fun invoke() {
        try {
            // Streams come from Catalog when already loaded; otherwise they are fetched and stored
            // there for later calls.
            val streams = Catalog.liveStreams ?: android.support.v4.media.session.b_2.b0().a().loadLiveStreams(guideActivity.account).also { Catalog.liveStreams = it }
            guideActivity.programs = streams
            val categories = Catalog.liveCategories ?: android.support.v4.media.session.b_2.b0().a().loadCategories(guideActivity.account, "get_live_categories")
            guideActivity.categories = categories
            // Channels start as the full stream list, unfiltered.
            guideActivity.channels = guideActivity.programs
            guideActivity.adapter.notifyDataSetChanged()
            if (guideActivity.programs.isEmpty()) {
                "No channels available"
            } else {
                "Select a program · Guide loads as you browse"
            }.also {
                guideActivity.details.text = it
                guideActivity.list.post(ScrollRunnable(guideActivity, 1))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            guideActivity.details.text = ErrorFormatter.describe(e)
        }
    }
}

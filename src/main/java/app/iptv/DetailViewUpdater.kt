/*
 * After a 200 ms pause, fills the activity's detail pane for the entry at the given index of the
 * list the current mode shows. Channels and movies go to MainActivity's display helpers, while
 * series fill the poster, title, meta and body views here. These come from the selected series'
 * episode or from the series list.
 */
package app.iptv

import android.support.v4.media.session.b_2
import android.view.View
import com.elsabex.lite.MainActivity
import kotlinx.coroutines.delay

class DetailViewUpdater(
    private val activity: MainActivity,
    private val index: Int,
) {
    suspend operator fun invoke() {
        delay(200)
        val l = activity
        // 0: live channels, 1: movies, otherwise series
        when {
            l.mode() == 0 ->
                l.channels.getOrNull(index)?.let { MainActivity.showChannel(l, it, index) }
            l.mode() == 1 ->
                l.movies.getOrNull(index)?.let { MainActivity.showMovie(l, it) }
            // With a series selected, the index points into its episodes rather than the series
            // list; meta reads e.g. "Name  ·  Season 2".
            l.selectedSeries != null -> {
                l.episodes.getOrNull(index)?.let { e ->
                    l.selectedSeries?.let { s ->
                        with(l) {
                            poster.visibility = View.VISIBLE; b_2.i0(poster, s.cover)
                            detailTitle.text = MainActivity.episodeTitle(e)
                            detailMeta.text = "${s.name}  ·  Season ${e.season}"
                            detailBody.text = e.plot.orEmpty()
                        }
                    }
                }
            }
            else -> l.seriesList.getOrNull(index)?.let { s ->
                with(l) {
                    poster.visibility = View.VISIBLE; b_2.i0(poster, s.cover)
                    detailTitle.text = s.name
                    // Year 2019 and rating 7.5 give "2019  ·  ★ 7.5"; with neither, the meta line
                    // is empty.
                    detailMeta.text = listOfNotNull(s.year, s.rating?.let { "★ $it" }).joinToString("  ·  ")
                    detailBody.text = s.plot.orEmpty()
                }
            }
        }
    }
}

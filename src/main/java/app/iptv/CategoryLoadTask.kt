package app.iptv

import android.app.Activity
import android.app.AlertDialog
import com.elsabex.lite.LibraryActivity
import com.elsabex.lite.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryLoadTask(private val activity: Activity, private val kind: Int) {

    /**
     * kind picks the load: 0 live streams, 1 movies, 2 and 4 cached categories, 3 series; any
     * other value needs a LibraryActivity.
     */
    suspend operator fun invoke(): Any? = when (kind) {
        0 -> (activity as MainActivity).let { m ->
            MainActivity.repository().loadLiveStreams(m.account)
        }
        1 -> (activity as MainActivity).let { m ->
            MainActivity.repository().loadMovies(m.account, "")
        }
        2 -> Catalog.vodCategories ?: (activity as MainActivity).let { m ->
            MainActivity.repository().loadCategories(m.account, "get_vod_categories")
        }.also { Catalog.vodCategories = it }
        3 -> (activity as MainActivity).let { m ->
            MainActivity.repository().loadSeries(m.account, "")
        }
        4 -> Catalog.seriesCategories ?: (activity as MainActivity).let { m ->
            MainActivity.repository().loadCategories(m.account, "get_series_categories")
        }.also { Catalog.seriesCategories = it }
        else -> (activity as LibraryActivity).let { m ->
            val categories = withContext(Dispatchers.IO) { LibraryGenresLoader(m).invoke(this) }
            AlertDialog.Builder(m).setTitle("Categories")
                .setItems(categories.toTypedArray(), DialogClickListener(4, m, categories)).show()
            // This branch yields Unit, not data.
            Unit
        }
    }
}

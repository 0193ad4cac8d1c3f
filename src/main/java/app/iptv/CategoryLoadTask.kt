/*
 * Runs one of several loads chosen by the kind number and returns its result as Any?, so callers
 * must know which type each kind yields. Kinds 0 to 4 need a MainActivity and fetch live streams,
 * VOD streams, VOD categories, series or series categories for its account. Kinds 2 and 4 read and
 * fill shared slots in CacheRegistry, so they fetch only while the slot is null. Any other kind
 * needs a LibraryActivity, loads genres on the IO dispatcher, shows them in a picker dialog and
 * returns Unit.
 */
package app.iptv

import android.app.Activity
import android.app.AlertDialog
import com.elsabex.lite.LibraryActivity
import com.elsabex.lite.LiteApp
import com.elsabex.lite.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryLoadTask(private val activity: Activity, private val kind: Int) : suspend () -> Any? {
    // Java's launchLoad(new CategoryLoadTask(activity, null, 5)) passes a trailing continuation.
    constructor(activity: Activity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?, kind: Int) : this(activity, kind)

    override suspend operator fun invoke(): Any? = when (kind) {
        0 -> (activity as MainActivity).let { m ->
            LiteApp.instance.repository.getLiveStreams(m.account)
        }
        1 -> (activity as MainActivity).let { m ->
            LiteApp.instance.repository.getVodStreams(m.account, "")
        }
        // The also call binds to the fetch and not to the Elvis, so a cached list is returned
        // without being written back.
        2 -> CacheRegistry.channels ?: (activity as MainActivity).let { m ->
            LiteApp.instance.repository.getCategories(m.account, "get_vod_categories")
        }.also { CacheRegistry.channels = it }
        3 -> (activity as MainActivity).let { m ->
            LiteApp.instance.repository.getSeries(m.account, "")
        }
        4 -> CacheRegistry.categories ?: (activity as MainActivity).let { m ->
            LiteApp.instance.repository.getCategories(m.account, "get_series_categories")
        }.also { CacheRegistry.categories = it }
        else -> (activity as LibraryActivity).let { m ->
            @Suppress("UNCHECKED_CAST")
            val categories = withContext(Dispatchers.IO, LibraryGenresLoader(m, null) as suspend CoroutineScope.() -> List<String>)
            AlertDialog.Builder(m).setTitle("Categories")
                .setItems(categories.toTypedArray(), ActionClickListener(4, m, categories)).show()
            Unit
        }
    }
}

package app.iptv

import kotlin.coroutines.Continuation
import com.elsabex.lite.LibraryActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Loads the next slice of VOD+ titles on IO and appends the ones not listed yet.
 * Paging is marked finished once a slice is empty, adds nothing new, or the list
 * reaches 600 titles. The loading flag is only cleared while [generation] is
 * still the activity's current one.
 */
class TitleLoadCoroutine(private val generation: Int, private val activity: LibraryActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val titles = withContext(Dispatchers.IO) {
                loadMovies(activity)
            }
            // A newer load bumps the activity's generation, so this slice is dropped if the user
            // switched lists while it was loading.
            if (generation == activity.generation) {
                val fresh = ArrayList<VodTitle>()
                for (title in titles) {
                    // Items are matched on subtitle because each item stores the title id there,
                    // so titles already listed are skipped.
                    if (activity.items.none { item -> item.subtitle == title.id }) {
                        fresh.add(title)
                    }
                }
                // The size is read before appending, so the insert range starts at the first new
                // row.
                val start = activity.items.size
                for (title in fresh) {
                    activity.items.add(
                        ContentItem(
                            title.name,
                            title.id,
                            title.poster,
                            0,
                            RunnableAction(2, activity, title)
                        )
                    )
                }
                activity.channelAdapter.notifyItemRangeInserted(start, fresh.size)
                // The offset advances by the whole slice, duplicates included, so the next request
                // starts past them.
                activity.pageIndex += titles.size
                // For example, a slice of 20 that adds none, or a list reaching 600, stops paging.
                activity.finished = titles.isEmpty() || fresh.isEmpty() || activity.items.size >= 600
                activity.status.setText(
                    if (activity.items.isEmpty()) {
                        "No titles found"
                    } else {
                        activity.items.size.toString() + " titles \u00b7 Select a title to play"
                    }
                )
                // Only the first non-stale slice posts the reload.
                if (start == 0) {
                    activity.channelList.post(ReloadRunnable(9, activity))
                }
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so a cancelled load stops instead of showing an error.
            throw error
        } catch (error2: Exception) {
            // A stale job's failure leaves the newer list alone.
            if (generation != activity.generation) return
            activity.status.setText("Couldn't load VOD+. Select a category to retry.")
            // Paging stops after a failure; picking a category starts over.
            activity.finished = true
        } finally {
            // A stale job must not clear the flag owned by the newer load.
            if (generation == activity.generation) {
                activity.loading = false
            }
        }
    }
}

/** One page of VOD+ titles; the body is [LibraryMoviesLoader]. */
@Suppress("UNCHECKED_CAST")
suspend fun loadMovies(activity: LibraryActivity): List<VodTitle> =
    coroutineScope(LibraryMoviesLoader(activity, null) as suspend CoroutineScope.() -> List<VodTitle>)

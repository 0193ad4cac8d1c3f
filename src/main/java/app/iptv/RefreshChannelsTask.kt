/*
 * Reloads the live data and swaps it into CacheRegistry, then re-enables the refresh button. The
 * two load tasks run through UiUtils.loadWithProgress, whose pair result fills playlists and
 * genres. The meta cache is cleared so entries from the old data are not reused. Cancellation is
 * rethrown; other failures leave the old caches untouched and show a toast only when notifyUser is
 * set.
 */
package app.iptv

import android.widget.Toast
import com.elsabex.lite.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend fun CoroutineScope.refreshChannelsTask(
    activity: MainActivity,
    notifyUser: Boolean
) {
    try {
        val loaded = UiUtils.loadWithProgress(
            activity.libraryLoadTask(),
            activity.loadTask<List<Channel>>(0)
        )
        // Stops here if the job was cancelled during loading, before any cache is overwritten.
        coroutineContext.ensureActive()
        // Drop the result if the account changed while loading.
        if (AccountStore.loadAccount() != activity.account || activity.isFinishing) {
            return
        }
        CacheRegistry.playlists = loaded.first
        CacheRegistry.genres = loaded.second
        CacheRegistry.metaCache.clear()
        activity.channelsLoaded = true
        if (activity.hasPendingUpdate && activity.mode == 0) {
            activity.refreshLists()
        }
        if (notifyUser) {
            Toast.makeText(activity, "Channels refreshed", Toast.LENGTH_SHORT).show()
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        if (notifyUser) {
            Toast.makeText(
                activity,
                "Refresh failed. Your previous channel list is still available. Try again.",
                Toast.LENGTH_LONG
            ).show()
        }
    } finally {
        // Runs on success, failure, the early return and cancellation alike, so the button does
        // not stay disabled.
        activity.refreshChannels.isEnabled = true
        activity.refreshChannels.text = "Refresh channels"
    }
}

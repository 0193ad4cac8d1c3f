/*
 * Fetches a short program guide for one stream and records it in the activity's per-stream cache
 * with a timestamp and an error flag. It then redraws that channel's row, and refreshes the
 * details when that stream has focus. The activity's limiter bounds concurrent fetches, and
 * loadJobs maps each stream to its running job, so this task clears its own entry when it ends.
 */
package app.iptv

import com.elsabex.lite.GuideActivity
import com.elsabex.lite.LiteApp
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class GuideRefreshTask(private val activity: GuideActivity, private val streamId: Int) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        try {
            try {
                // Release sits in the inner finally, so a failed or cancelled fetch still frees
                // its permit.
                activity.limiter.acquire()
                val programs = try {
                    LiteApp.instance.repository.getShortEpg(activity.dataSource, streamId, 16)
                } finally {
                    activity.limiter.release()
                }
                activity.cache[streamId] = CachedPrograms(programs, System.currentTimeMillis(), false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                activity.cache[streamId] = CachedPrograms(emptyList(), System.currentTimeMillis(), true)
            }
        } finally {
            // Only drop the entry while it still belongs to this job
            if (activity.loadJobs[streamId] == coroutineScope.coroutineContext[Job]) {
                activity.loadJobs.remove(streamId)
            }
        }
        val index = activity.channels.indexOfFirst { it.id == streamId }
        val v = activity.list.findViewHolderForAdapterPosition(index)?.itemView
        if (v is GuideView) v.invalidate()
        if (activity.focusIndex == streamId) GuideActivity.updateDetails(activity, activity.channels[index])
    }
}

/*
 * Runs one scheduled refresh of the live channel data on the job's worker thread. It builds a data
 * source for the saved account, fetches the categories and then the streams with blocking calls,
 * and hands both to the main thread. There the cached lists are replaced and the meta cache is
 * cleared. job.jobCounter marks which run is current, and job.updater holds the source in use;
 * both are shared with the job.
 */
package core

import android.app.job.JobParameters
import android.os.Handler
import android.os.Looper
import app.iptv.AccountStore
import app.iptv.CacheRegistry
import app.iptv.ClientFactory
import app.iptv.liveCategories
import com.elsabex.lite.PlaylistUpdateJob
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient

/**
 * The scheduled playlist update: what "Refresh channels" does, for the signed-in account and
 * without a screen. Only a run whose id is still current reports to the scheduler.
 */
class PlaylistJob(
    private val job: PlaylistUpdateJob,
    private val id: Int,
    private val params: JobParameters,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : Runnable {
    override fun run() {
        // With no saved account the job ends at once, and no retry is asked for.
        val account = AccountStore.loadAccount() ?: return job.jobFinished(params, false)
        val source = EpgDataSource(account, ClientFactory(2).invoke() as OkHttpClient)
        job.updater = source
        try {
            if (id != job.jobCounter) return
            val categories = runBlocking { liveCategories(source.api, account) }
            val streams = runBlocking { source.api.getLiveStreams(account) }
            Handler(Looper.getMainLooper()).post {
                if (id != job.jobCounter) return@post
                // Dropped if the account changed meanwhile, as the screen's refresh does.
                if (account == AccountStore.loadAccount()) {
                    CacheRegistry.playlists = categories
                    CacheRegistry.genres = streams
                    CacheRegistry.metaCache.clear()
                }
                job.jobFinished(params, false)
            }
        } catch (e: Exception) {
            // A failed run asks for a retry with the job's backoff.
            if (id == job.jobCounter) job.jobFinished(params, true)
        } finally {
            // Cleared only if no newer run has put its own source there meanwhile.
            if (job.updater === source) job.updater = null
        }
    }
}

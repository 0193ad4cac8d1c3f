package r1

import android.app.job.JobParameters
import android.os.Handler
import android.os.Looper
import app.iptv.AccountStore
import app.iptv.CacheRegistry
import com.elsabex.lite.EpgUpdateJob
import core.EpgDataSource
import kotlinx.coroutines.runBlocking

/**
 * The daily guide update: each channel's short EPG into the guide cache that Live TV and the
 * player read (CacheRegistry.metaCache: fetch time and programmes).
 */
class EpgSyncRunnable(
    private val job: EpgUpdateJob,
    private val generation: Int,
    private val params: JobParameters,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : Runnable {
    override fun run() {
        val account = AccountStore.loadAccount() ?: return EpgUpdateJob.finishIfCurrent(job, generation, params, false)
        val task = EpgSyncTask().also { job.syncTask = it }
        val source = EpgDataSource(account, task.httpClient).also { job.dataSource = it }
        val guide = HashMap<Int, Pair<Long, Any>>()
        val failed = try {
            for (channel in runBlocking { source.api.getLiveStreams(account) }) {
                if (source.closed || generation != job.generation) break
                // A channel whose guide fails is skipped.
                runCatching { runBlocking { source.api.getShortEpg(account, channel.id, 16) } }
                    .onSuccess { guide[channel.id] = Pair(System.currentTimeMillis(), it) }
            }
            false
        } catch (e: Exception) {
            true
        } finally {
            job.syncTask = null
            job.dataSource = null
        }
        Handler(Looper.getMainLooper()).post {
            if (account == AccountStore.loadAccount()) CacheRegistry.metaCache.putAll(guide)
            EpgUpdateJob.finishIfCurrent(job, generation, params, failed)
        }
    }
}

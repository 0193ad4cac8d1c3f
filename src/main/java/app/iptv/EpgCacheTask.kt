package app.iptv

import com.elsabex.lite.LiteApp
import com.elsabex.lite.PlayerActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Caches the short programme guide of a channel and shows it when the channel is the selected one. */
suspend fun Channel.EpgCacheTask(playerActivity: PlayerActivity) {
    // A failed fetch leaves the cache untouched.
    val programs = runCatching {
        LiteApp.instance.repository.getShortEpg(playerActivity.account, id, 4)
    }.getOrNull() ?: return

    CacheRegistry.metaCache[id] = Pair(System.currentTimeMillis(), programs)
    // The guide is updated only when this channel is the selected one.
    if ((AppState.channels.getOrNull(AppState.channelIndex) as Channel?)?.id == id) playerActivity.updateGuide(programs)
}

/** The coroutine that PlayerActivity launches: runs [EpgCacheTask] for [channel]. */
class EpgCacheTask(private val channel: Channel, private val playerActivity: PlayerActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = channel.EpgCacheTask(playerActivity)
}

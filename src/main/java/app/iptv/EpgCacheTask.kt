package app.iptv

import com.elsabex.lite.LiteApp
import com.elsabex.lite.PlayerActivity

/** Caches the short programme guide of a channel and shows it when the channel is the selected one. */
suspend fun Channel.EpgCacheTask(playerActivity: PlayerActivity) {
    // A failed fetch leaves the cache untouched.
    val programs = runCatching {
        LiteApp.instance.api.getShortEpg(playerActivity.account, num, 4)
    }.getOrNull() ?: return

    EpgCache.cache[num] = Pair(System.currentTimeMillis(), programs)
    // The guide is updated only when this channel is the selected one.
    if (AudioSessionTask.channels.getOrNull(AudioSessionTask.categories)?.num == num) playerActivity.updateGuide(programs)
}

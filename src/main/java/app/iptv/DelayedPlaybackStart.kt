package app.iptv

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.elsabex.lite.PlayerActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** After 20 seconds, hands a player that is still buffering while set to play back to the activity. */
suspend fun ExoPlayer.DelayedPlaybackStart(playerActivity: PlayerActivity) {
    delay(20000)
    // Restarts only if the player still wants to play but never left buffering.
    if (playWhenReady && playbackState == Player.STATE_BUFFERING) playerActivity.startPlayback(true)
}

/** The coroutine that PlayerEventListener launches: runs [DelayedPlaybackStart] on [player]. */
class DelayedPlaybackStart(private val player: ExoPlayer, private val playerActivity: PlayerActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = player.DelayedPlaybackStart(playerActivity)
}

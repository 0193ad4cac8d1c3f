package app.iptv

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.elsabex.lite.PlayerActivity
import kotlinx.coroutines.delay

/** After 20 seconds, hands a player that is still buffering while set to play back to the activity. */
suspend fun ExoPlayer.DelayedPlaybackStart(playerActivity: PlayerActivity) {
    delay(20000)
    // Restarts only if the player still wants to play but never left buffering.
    if (playWhenReady && playbackState == Player.STATE_BUFFERING) playerActivity.startPlayback(true)
}

package app.iptv

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.elsabex.lite.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media.render.MediaComponentHost
import java.util.concurrent.CancellationException

/**
 * Switches the current title to another source and resumes it at [position].
 * Shows a message when no other source can be played.
 */
suspend fun MediaComponentHost.switchSource(playerActivity: PlayerActivity, activePlayer: ExoPlayer, position: Long, wasPlaying: Boolean) {
    try {
        // A missing source becomes an exception so the catch below shows the message.
        val candidate = withContext(Dispatchers.IO) { nextSource(autoplay = wasPlaying) } ?: throw LoadException("No other source available")
        withFallbackConfig(candidate)
        val stream = withContext(Dispatchers.IO) { getVodStreamCmd(candidate) }
        AudioSessionTask.currentUrl = stream
        // The activity may have replaced its player in the meantime.
        if (playerActivity.player !== activePlayer) return

        // The query string is ignored, so "a.m3u8?t=1" counts as HLS; other URLs keep a null MIME
        // type.
        val mimeType = if (stream.substringBefore('?').endsWith(".m3u8", ignoreCase = true)) "application/x-mpegURL" else null
        val item = MediaItem.Builder().setUri(stream).setMimeType(mimeType).build()
        activePlayer.setMediaItem(item, position)
        activePlayer.prepare()
        activePlayer.playWhenReady = true
    } catch (error: CancellationException) {
        // Rethrown so a cancelled switch does not show the unavailable message.
        throw error
    } catch (error: Exception) {
        playerActivity.showMessage("This title is unavailable. Press Back to try another.", 8_000)
    }
}

package app.iptv

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.elsabex.lite.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media.render.MediaComponentHost
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Switches the current title to another source and resumes it at [position].
 * Shows a message when no other source can be played.
 */
suspend fun MediaComponentHost.switchSource(playerActivity: PlayerActivity, activePlayer: ExoPlayer, position: Long, wasPlaying: Boolean) {
    try {
        // A missing source becomes an exception so the catch below shows the message.
        val candidate = withContext(Dispatchers.IO, StoreSuspendLambda(this, wasPlaying, null) as suspend CoroutineScope.() -> VodStream?) ?: throw StreamException("No other source available")
        addItem(candidate)
        val stream = withContext(Dispatchers.IO, SuspendLambdaI(candidate, null) as suspend CoroutineScope.() -> String)
        AppState.lastError = stream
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

/** The coroutine that PlayerActivity.startPlayback launches: runs [switchSource] on [host]. */
class SourceFallbackTask(private val host: MediaComponentHost, private val playerActivity: PlayerActivity, private val activePlayer: ExoPlayer, private val position: Long, private val wasPlaying: Boolean, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = host.switchSource(playerActivity, activePlayer, position, wasPlaying)
}

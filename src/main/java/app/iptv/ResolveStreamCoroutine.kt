package app.iptv

import kotlin.coroutines.Continuation
import app.media.render.MediaComponentHost
import com.elsabex.lite.LibraryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Resolves a VOD+ title to a stream on IO and opens it in the player. The
 * stream source and the client are published to [AppState] together with the
 * watch entry for the title.
 */
class ResolveStreamCoroutine(
    private val activity: LibraryActivity,
    private val entry: VodTitle,
    private val vodKey: String,
    private val position: Long,
    private val titleText: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        activity.status.setText("Finding a stream\u2026")
        val repository = MediaComponentHost()
        repository.source = LoadStreamsAction(activity, this.entry, this.titleText)
        repository.state = LinkedHashSet<String>()
        // A null result means no playable stream, which surfaces as the given message.
        val vodStream = withContext(Dispatchers.IO) {
            refreshStreams(repository)
        } ?: throw StreamException("No playable source. Try another title.")
        repository.addItem(vodStream)
        val url = withContext(Dispatchers.IO) {
            fetchClient(this@ResolveStreamCoroutine.activity, vodStream)
        }
        // State is published only after the client URL resolves, so a failure leaves the previous
        // session in place.
        AppState.repository = repository
        AppState.client = this.activity.repository
        // For example, type "movie" and id "42" give "plus:movie:42".
        val channelKey = "plus:" + this.entry.type + ":" + this.entry.id
        // An empty VOD key yields an empty resume key rather than a bare prefix.
        val resumeKey = if (this.vodKey.isEmpty()) "" else "vodplus:" + this.vodKey
        val currentIndex = this.position
        val displayName = this.entry.name
        AppState.playbackSession = WatchItem(
            channelKey, this.entry.name, "",
            currentIndex, resumeKey, displayName, this.entry.type, this.titleText, this.entry.poster, 0
        )
        this.activity.openPlayer(url, this.entry.name, this.position, true)
        this.activity.status.setText("Select a title to play")
    }
}

/** The best untried stream of the picker, or null; the body is [RefreshCoroutine]. */
@Suppress("UNCHECKED_CAST")
suspend fun refreshStreams(host: MediaComponentHost): VodStream? =
    coroutineScope(RefreshCoroutine(host, null) as suspend CoroutineScope.() -> VodStream?)

/** The playable address of a VOD+ stream; the body is [ClientFetchJob]. */
@Suppress("UNCHECKED_CAST")
suspend fun fetchClient(activity: LibraryActivity, stream: VodStream): String =
    coroutineScope(ClientFetchJob(activity, stream, null) as suspend CoroutineScope.() -> String)

/*
 * Opens a recording in the player: it clears the shared playback session, resolves the address
 * through the activity's view model, and plays it under the item's title from position 0.
 */
package app.iptv

import kotlin.coroutines.Continuation
import com.elsabex.lite.LibraryActivity
import org.json.JSONObject

class OpenTitleCoroutine(private val activity: LibraryActivity, private val streamUrl: String?, private val item: JSONObject, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend () -> Unit {
    override suspend operator fun invoke() {
        AppState.playbackSession = null
        // The !! throws when streamUrl is null.
        val resolveRecordingUrl = LibraryActivity.getViewModel(this.activity).resolveRecordingUrl(this.streamUrl!!)
        val title = this.item.optString("title")
        this.activity.openPlayer(resolveRecordingUrl, title, 0, false)
    }
}

package app.iptv

import kotlin.coroutines.Continuation
import com.elsabex.lite.LibraryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteOrCancelCoroutine(private val activity: LibraryActivity, private val entries: ArrayList<String>, private val index: Int, private val downloadId: String?, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend () -> Unit {
    override suspend operator fun invoke() {
        val viewModel = LibraryActivity.getViewModel(this.activity)
        // Only the exact label "Delete" deletes; any other choice cancels.
        val action = if (this.entries[this.index] == "Delete") "delete" else "cancel"
        // A null id throws before any request is sent.
        val id = this.downloadId!!
        withContext(Dispatchers.IO) {
            viewModel.channelAction(action, id)
        }
        // The section reloads afterwards so the list shows the result.
        // launchLoad is Java (a Function1 parameter); the suspend block is that Function1.
        @Suppress("UNCHECKED_CAST")
        this.activity.launchLoad(LibrarySectionLoader(this.activity) as Function1<Any?, Any?>)
    }
}

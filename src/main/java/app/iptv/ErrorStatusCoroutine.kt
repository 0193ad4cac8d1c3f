package app.iptv

import kotlin.coroutines.Continuation
import com.elsabex.lite.LibraryActivity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the wrapped action and turns a non-cancellation failure into a status
 * line with a recovery hint. Cancellation is rethrown.
 */
class ErrorStatusCoroutine(private val inner: suspend () -> Unit, private val activity: LibraryActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // Any failure from the wrapped action ends up in the status line below.
            inner.invoke()
        } catch (error: CancellationException) {
            // Cancellation must propagate so the coroutine actually stops.
            throw error
        } catch (error: Exception) {
            // The hint is appended to the formatted error so the user knows how to retry.
            this.activity.status.setText(ErrorFormatter.format(error) + " \u00b7 Select Refresh or a category to retry.")
        }
    }
}

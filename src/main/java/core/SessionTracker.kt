/*
 * Re-checks the saved account's sign-in on one background thread and reports only a refusal. Each
 * refresh replaces request, and a result is used only if its own Request has not been cancelled
 * since. So only the latest check can reach pending. Results are applied on the main thread, where
 * active decides whether the toast shows now or waits for flush.
 */
package core

import android.app.Activity
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.iptv.AccountStore
import app.iptv.AuthException
import com.elsabex.lite.LiteApp
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

/**
 * One per activity: when the app comes back to the foreground, re-checks the saved account's
 * sign-in. A refusal is shown while the activity is active, else kept in [pending] until [flush].
 */
class SessionTracker(@JvmField val activity: Activity) {
    class Request {
        @JvmField val handle = CancellationSignal()
    }

    @JvmField @Volatile var active = false
    @JvmField var pending: Any? = null
    @JvmField @Volatile var request = Request()
    /**
     * One daemon thread: checks run one at a time in the order asked, and never keep the process
     * alive.
     */
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "session-check").apply { isDaemon = true } }
    @JvmField val handler = Handler(Looper.getMainLooper())

    /** Starts a new check, dropping the one before; [force] is kept from the caller (every check runs). */
    fun refresh(@Suppress("UNUSED_PARAMETER") force: Boolean) {
        // Cancelling first means an older check that is still running drops its result, even when
        // no account is found below.
        request.handle.cancel()
        val current = Request().also { request = it }
        val account = AccountStore.loadAccount() ?: return
        executor.execute {
            // Only a refusal of the account is a result; an unreachable server says nothing.
            val refusal = try {
                runBlocking { LiteApp.instance.repository.authenticate(account) }
                null
            } catch (e: AuthException) {
                e.message
            } catch (e: Exception) {
                null
            } ?: return@execute
            handler.post {
                if (current.handle.isCanceled) return@post
                // A newer refusal replaces one that has not been shown yet.
                pending = refusal
                if (active) flush()
            }
        }
    }

    /** Shows the pending refusal, once. */
    fun flush() {
        val message = pending ?: return
        // Cleared before showing, so a second flush shows nothing.
        pending = null
        Toast.makeText(activity, message.toString(), Toast.LENGTH_LONG).show()
    }
}

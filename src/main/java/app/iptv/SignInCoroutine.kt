package app.iptv

import android.content.Intent
import android.widget.TextView
import com.elsabex.lite.HomeActivity
import com.elsabex.lite.LoginActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Signs in with the entered credentials; success opens Home, failure shows the message and lets
 * the user try again.
 */
class SignInCoroutine(
    private val username: String,
    private val password: String,
    private val activity: LoginActivity,
    private val error: TextView,
    private val submit: TextView,
    private val state: Ref.BooleanRef,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            AccountStore.loginToServer(username, password)
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            error.text = ErrorFormatter.format(cause)
            state.element = false
            submit.text = "Sign in"
            return
        }
        activity.startActivity(Intent(activity, HomeActivity::class.java))
        activity.finish()
    }
}

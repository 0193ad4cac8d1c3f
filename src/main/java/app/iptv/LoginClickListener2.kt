/*
 * A click handler that hides the soft keyboard, then passes its fields, views, activity and shared
 * login flag to LoginActivity.trySignIn.
 */
package app.iptv

import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.elsabex.lite.LoginActivity

class LoginClickListener2(
    val focusedField: EditText,
    val passwordField: EditText,
    val statusView: TextView,
    val messageView: TextView,
    val activity: LoginActivity,
    val loginState: kotlin.jvm.internal.Ref.BooleanRef
) : () -> Unit {
    override fun invoke() {
        val imm = activity.getSystemService("input_method") as InputMethodManager
        // The keyboard is closed through the focused field's window token.
        imm.hideSoftInputFromWindow(focusedField.windowToken, 0)
        LoginActivity.trySignIn(passwordField, focusedField, statusView, messageView, activity, loginState)
    }
}

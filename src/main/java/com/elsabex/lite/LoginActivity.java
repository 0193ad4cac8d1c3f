/*
 * Collects a username and password and launches a sign-in coroutine. onCreate wires the submit
 * button and the password field's listeners with the same views and one shared BooleanRef, which
 * are the arguments trySignIn takes. That flag stops a second attempt from starting while one is
 * running. Intent extras can prefill an error message and a username, and onDestroy cancels the
 * scope.
 */
package com.elsabex.lite;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import app.input.FocusCallback;
import app.iptv.LoginClickListener;
import app.iptv.LoginClickListener2;
import app.iptv.EditorActionHandler;
import app.iptv.NewlineStripWatcher;
import app.iptv.SignInCoroutine;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class LoginActivity extends Activity {
    public final CoroutineScope scope;

    public LoginActivity() {
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
    }

    public static final void trySignIn(EditText email, EditText password, TextView error,
            TextView submit, LoginActivity activity, Ref.BooleanRef state) {
        // state.element marks a sign-in already in progress
        if (state.element) return;
        // Both fields are trimmed, so "  bob " becomes "bob", and input made only of spaces counts
        // as empty.
        String emailStr = StringsKt.trim(email.getText().toString()).toString();
        String pwd = StringsKt.trim(password.getText().toString()).toString();
        if (emailStr.length() == 0 || pwd.length() == 0) {
            error.setText("Enter your username and password.");
            return;
        }
        // The flag is not cleared in this method; the ref goes to SignInCoroutine along with the
        // views it may update.
        state.element = true;
        submit.setText("Signing in…");
        error.setText("");
        BuildersKt.launch(activity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SignInCoroutine(emailStr, pwd, activity, error, submit, state, null));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText email = (EditText) this.findViewById(R.id.email);
        EditText password = (EditText) this.findViewById(R.id.password);
        TextView submit = (TextView) this.findViewById(R.id.submit);
        TextView error = (TextView) this.findViewById(R.id.error);
        String errorExtra = this.getIntent().getStringExtra("error");
        if (errorExtra != null) {
            error.setText(errorExtra);
        }
        String userExtra = this.getIntent().getStringExtra("user");
        if (userExtra != null) {
            email.setText(userExtra);
        }
        // One ref is shared by every sign-in path, so only one of them can start an attempt at a
        // time.
        Ref.BooleanRef state = new Ref.BooleanRef();
        submit.setOnClickListener(new LoginClickListener(email, password, error, submit, this, state));
        // The email field's text watcher and editor action both use this focus callback; the
        // password field's pair uses submitAction instead.
        final FocusCallback focusPassword = new FocusCallback(1, password);
        email.addTextChangedListener(new NewlineStripWatcher(email, focusPassword));
        email.setOnEditorActionListener(new EditorActionHandler(0, focusPassword));
        LoginClickListener2 submitAction = new LoginClickListener2(password, email, error, submit, this, state);
        password.addTextChangedListener(new NewlineStripWatcher(password, submitAction));
        password.setOnEditorActionListener(new EditorActionHandler(0, submitAction));
        Editable entered = email.getText();
        // A prefilled username puts the cursor in the password field; otherwise the email field
        // gets focus.
        EditText target = entered.length() != 0 ? password : email;
        target.requestFocus();
    }

    @Override
    public final void onDestroy() {
        CoroutineScopeKt.cancel(this.scope, null);
        super.onDestroy();
    }
}

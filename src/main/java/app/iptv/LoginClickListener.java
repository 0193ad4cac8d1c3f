package app.iptv;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elsabex.lite.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    /**
     * The constructor's parameter order differs from the order of the trySignIn arguments. Each
     * click passes the same captured views, activity and callback, so the text is read at click
     * time, not at construction.
     */
    public LoginClickListener(EditText p0, EditText p1, TextView p2, TextView p3, LoginActivity p4, kotlin.jvm.internal.Ref.BooleanRef p5) {
        this.onDone = p5;
        this.emailField = p0;
        this.passwordField = p1;
        this.errorView = p2;
        this.submitView = p3;
        this.activity = p4;
    }

    @Override
    public final void onClick(View v) {
        kotlin.jvm.internal.Ref.BooleanRef done = this.onDone;
        EditText email = this.emailField;
        EditText password = this.passwordField;
        TextView view = this.errorView;
        TextView view2 = this.submitView;
        LoginActivity loginActivity = this.activity;
        LoginActivity.trySignIn(email, password, view, view2, loginActivity, done);
    }

    public final EditText emailField;

    public final EditText passwordField;

    public final TextView errorView;

    public final TextView submitView;

    public final LoginActivity activity;

    public final kotlin.jvm.internal.Ref.BooleanRef onDone;
}

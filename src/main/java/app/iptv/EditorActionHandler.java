package app.iptv;

import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

/** Runs the action for a field's keyboard action (Next, Done, Enter); kind 0 consumes it. */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int kind;
    public final Function0 action;

    public EditorActionHandler(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        this.action.invoke();
        return this.kind == 0;
    }
}

/*
 * Text watcher that acts only after each edit. The before and on callbacks are empty, and all of
 * its work happens in afterTextChanged.
 */
package app.iptv;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.text.StringsKt;

/** Strips line breaks from the field's text and runs the callback when one was entered. */
public final class NewlineStripWatcher implements TextWatcher {

    public NewlineStripWatcher(EditText p0, kotlin.jvm.functions.Function0 p1) {
        this.editText = p0;
        this.callback = p1;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only \n triggers the rewrite. A lone \r stays until a \n also appears, and then both
        // kinds are removed.
        if (editable != null && StringsKt.indexOf(editable, '\n', 0, false) >= 0) {
            String stripped = StringsKt.replace(StringsKt.replace(editable.toString(), "\n", "", false), "\r", "", false);
            EditText field = this.editText;
            // setText fires afterTextChanged again, but the new text has no \n, so the nested call
            // does nothing and the callback runs once per edit.
            field.setText(stripped);
            field.setSelection(stripped.length());
            this.callback.invoke();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final EditText editText;

    public final kotlin.jvm.functions.Function0 callback;
}

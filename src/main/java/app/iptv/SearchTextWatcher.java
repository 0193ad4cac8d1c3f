/*
 * Sends edits of the search field to MainActivity.search, but only while the activity's mode is 3;
 * the other two callbacks do nothing.
 */
package app.iptv;

import android.text.Editable;
import android.text.TextWatcher;

import com.elsabex.lite.MainActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        MainActivity activity = this.activity;
        if (activity.mode == 3) {
            // Because of operator precedence, a null Editable yields "" rather than null.
            activity.search(editable != null ? editable.toString() : null == null ? "" : null, false);
        }
    }
}

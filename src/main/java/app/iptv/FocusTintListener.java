/*
 * Recolors a text view or redraws a tile when focus changes, with the kind given at construction
 * choosing which; the view passed to the callback is ignored in favor of the stored one.
 */
package app.iptv;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public final class FocusTintListener implements View.OnFocusChangeListener {
    public final int kind;
    public final View view;

    public FocusTintListener(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        View view2 = this.view;
        switch (this.kind) {
            // -1 is opaque white as an ARGB int, and kinds 0, 1 and 2 all switch between
            // Color.rgb(10, 20, 80) when focused and white when not.
            case 0:
                ((TextView) view2).setTextColor(hasFocus ? Color.rgb(10, 20, 80) : -1);
                return;
            case 1:
                ((TextView) view2).setTextColor(hasFocus ? Color.rgb(10, 20, 80) : -1);
                return;
            // Every kind other than 0, 1 or 2 lands here, so the stored view must then be a
            // TileView.
            default:
                ((TileView) view2).invalidate();
                return;
            case 2:
                ((TextView) view2).setTextColor(hasFocus ? Color.rgb(10, 20, 80) : -1);
                return;
        }
    }
}

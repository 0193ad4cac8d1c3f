/*
 * Moves D-pad focus along a shared button list, starting from this listener's own index; there is
 * one listener per button.
 */
package core;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

/** D-pad focus between a screen's buttons in order: down or right to the next, up or left to the one before. */
public final class ArrowKeyListener implements View.OnKeyListener {
    private final int index;
    private final ArrayList<Button> buttons;

    public ArrowKeyListener(int index, ArrayList<Button> buttons) {
        this.index = index;
        this.buttons = buttons;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down is handled, so a press moves focus once. The release event falls through
        // as unhandled.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        int to;
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) to = index + 1;
        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) to = index - 1;
        else return false;
        // At either end the key is not consumed, so the system's default focus search runs. For
        // example, index 0 with DPAD_UP gives to = -1 and returns false.
        return to >= 0 && to < buttons.size() && buttons.get(to).requestFocus();
    }
}

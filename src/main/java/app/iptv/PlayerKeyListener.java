/*
 * Absorbs the rest of a select-key long press while the channel options dialog is open. While
 * longPressActive is set, keys in selectKeyCodes are consumed. On key-up (action 1), both
 * longPressActive and keyDown are cleared, so the next press behaves normally.
 */
package app.iptv;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.elsabex.lite.PlayerActivity;

public final class PlayerKeyListener implements DialogInterface.OnKeyListener {
    public final PlayerActivity activity;

    public PlayerKeyListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        PlayerActivity playerActivity = this.activity;
        if (!PlayerActivity.selectKeyCodes.contains(Integer.valueOf(i)) || !playerActivity.longPressActive) {
            return false;
        }
        if (keyEvent.getAction() != 1) {
            return true;
        }
        playerActivity.longPressActive = false;
        playerActivity.keyDown = false;
        return true;
    }
}

/*
 * Clears PlayerActivity.alertDialog when the dialog this listener was built for closes. The
 * identity check leaves the field alone if a newer dialog has already replaced it, so closing an
 * old dialog keeps the current reference.
 */
package app.iptv;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elsabex.lite.PlayerActivity;

public final class OptionsDismissListener implements DialogInterface.OnDismissListener {
    public final PlayerActivity activity;
    public final AlertDialog dialog;

    public OptionsDismissListener(PlayerActivity playerActivity, AlertDialog alertDialog) {
        this.activity = playerActivity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PlayerActivity playerActivity = this.activity;
        if (playerActivity.alertDialog == this.dialog) {
            playerActivity.alertDialog = null;
        }
    }
}

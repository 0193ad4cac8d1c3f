/*
 * When the dialog appears, focus moves to its positive button; -1 is
 * DialogInterface.BUTTON_POSITIVE. getButton returns null before the dialog is shown, so this runs
 * from onShow.
 */
package app.iptv;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class ShowFocusListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        this.dialog.getButton(-1).requestFocus();
    }

    public ShowFocusListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }
}

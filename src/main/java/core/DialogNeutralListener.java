/*
 * Wipes the profile's whole preference file, then resets the activity's manifest and config so the
 * screen stops using the add-on.
 */
package core;

import android.content.DialogInterface;

import com.elsabex.lite.VodPlusActivity;

/** Kind 2: the add-on setup's "Remove add-on": forgets the profile's saved add-on. */
public final class DialogNeutralListener implements DialogInterface.OnClickListener {
    public final VodPlusActivity activity;
    public final int kind;

    public DialogNeutralListener(VodPlusActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // clear() removes every key in the file, including the saved iv and data; apply() writes
        // to disk in the background.
        activity.storage.context.getSharedPreferences(activity.storage.prefsName, 0).edit().clear().apply();
        activity.manifestUrl = "";
        activity.config = null;
        activity.statusText.setText("Add-on removed");
    }
}

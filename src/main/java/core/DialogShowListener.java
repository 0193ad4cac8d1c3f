/*
 * Hooks the setup dialog's positive button once the dialog is shown. On each press it validates
 * the URL, encrypts a small JSON settings object with the key store key, and stores the IV and
 * ciphertext in the profile's preferences. Only after a successful save does it update the
 * activity and dismiss the dialog.
 */
package core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.widget.EditText;

import com.elsabex.lite.VodPlusActivity;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import okhttp3.HttpUrl;

import org.json.JSONObject;

import secure.Storage;

/**
 * The add-on setup's Connect button: checks the pasted manifest link and saves it encrypted for the
 * profile. A link that is not an https ".../manifest.json" is refused and the dialog stays open.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final VodPlusActivity activity;

    public DialogShowListener(AlertDialog dialog, EditText input, VodPlusActivity activity) {
        this.dialog = dialog;
        this.input = input;
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface shown) {
        // Set here rather than through the builder, which would close the dialog on any click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> connect());
    }

    private void connect() {
        // HttpUrl.parse returns null for text that is not an http or https URL, so blank or
        // malformed input fails the first check.
        HttpUrl url = HttpUrl.parse(input.getText().toString().trim());
        if (url == null || !url.isHttps() || url.fragment() != null || !url.encodedPath().endsWith("/manifest.json")) {
            input.setError("Paste the add-on's https manifest link (ending in manifest.json)");
            return;
        }
        try {
            JSONObject settings = new JSONObject().put("manifest", url.toString());
            // The key store chooses the IV, which is saved beside the data.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, Storage.secretKey());
            // A new cipher is made for each save, so each save gets a fresh IV. GCM output carries
            // its authentication tag at the end of data.
            byte[] data = cipher.doFinal(settings.toString().getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps each Base64 value on one line, and iv and data are written in one edit
            // so they are stored together.
            activity.storage.context.getSharedPreferences(activity.storage.prefsName, 0).edit()
                    .putString("iv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP))
                    .putString("data", Base64.encodeToString(data, Base64.NO_WRAP)).apply();
            activity.config = settings;
            activity.manifestUrl = url.toString();
        } catch (Exception e) {
            input.setError("Couldn't save the add-on on this device");
            return;
        }
        dialog.dismiss();
        activity.statusText.setText("Add-on connected");
    }
}

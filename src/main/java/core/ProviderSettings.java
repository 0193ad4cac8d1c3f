/*
 * Reads the "provider-settings" preferences and keeps a JSON snapshot of them. The snapshot stays
 * unchanged between calls to reload(), and toJson() returns it.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/** The provider's settings file (update times and the like), and a loaded copy of it. */
public final class ProviderSettings {
    public final Context context;
    public volatile boolean resumed;
    /**
     * Replaced whole on each reload, and volatile, so readers on other threads see the newest
     * snapshot.
     */
    private volatile JSONObject json = new JSONObject();

    public ProviderSettings(Context context) {
        this.context = context;
    }

    /**
     * Returns the preferences themselves, not a ProviderSettings.
     */
    public static SharedPreferences getInstance(Context context) {
        return context.getSharedPreferences("provider-settings", Context.MODE_PRIVATE);
    }

    public void reload() {
        json = new JSONObject(getInstance(context).getAll());
    }

    public JSONObject toJson() {
        return json;
    }
}

package r1;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elsabex.lite.AppDirectoryActivity;
import com.elsabex.lite.UltvAppsActivity;

import core.UiHelper;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kind 0, on the executor: loads the directory ({"apps": [{package, name, feed}]}) and, unless a
 * later load or onDestroy has changed the generation, shows one row per app; a row opens
 * UltvAppsActivity for that app.
 */
public final class AppListLoader implements Runnable {
    public final AppDirectoryActivity activity;
    public final String url;
    public final int generation;
    public final int kind;

    public AppListLoader(AppDirectoryActivity activity, String url, int generation, int kind) {
        this.activity = activity;
        this.url = url;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public final void run() {
        JSONArray loaded;
        try (Response response = activity.httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            loaded = new JSONObject(response.body().string()).getJSONArray("apps");
        } catch (Exception e) {
            loaded = null;
        }
        JSONArray apps = loaded;
        activity.handler.post(() -> {
            if (generation != activity.generation) return;
            activity.refreshButton.setEnabled(true);
            if (apps == null) {
                activity.status.setText("ZETA Apps could not be loaded. Select Refresh to try again.");
                return;
            }
            int shown = 0;
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.optJSONObject(i);
                if (app == null || app.optString("package").isEmpty() || app.optString("name").isEmpty()) continue;
                Intent open = new Intent(activity, UltvAppsActivity.class).putExtra("package", app.optString("package"))
                        .putExtra("name", app.optString("name")).putExtra("feed", app.optString("feed"));
                Button row = UiHelper.createButton(activity, app.optString("name"));
                row.setOnClickListener(view -> activity.startActivity(open));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dp(activity, 48));
                params.bottomMargin = UiHelper.dp(activity, 8);
                activity.list.addView(row, params);
                shown++;
            }
            activity.status.setText(shown == 0 ? "No apps are available yet."
                    : shown + (shown == 1 ? " app" : " apps") + " available. Select one to install or open it.");
        });
    }
}

/*
 * Keeps one account's continue-watching list as a JSON array string in shared preferences. save()
 * reads the list with load(), rebuilds it with the item in front and writes it back, so every
 * change rewrites the whole list.
 */
package history;

import android.content.Context;
import android.content.SharedPreferences;

import app.iptv.Account;
import app.iptv.WatchItem;
import app.ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Continue-watching store of one account: WatchItems in prefs "watch-history", newest first,
 * keyed by WatchItem.key. The player saves into it; My TV reads it with load().
 */
public final class WatchHistoryStore {
    public final SharedPreferences prefs;
    public final String accountKey;

    public WatchHistoryStore(Context context, Account account) {
        this.prefs = context.getSharedPreferences("watch-history", 0);
        // Each account's list sits under its own key in the same preferences file.
        this.accountKey = UiUtils.accountKey(account);
    }

    /** Items started but not finished, newest first. */
    public List<WatchItem> load() {
        ArrayList<WatchItem> items = new ArrayList<>();
        try {
            // A list that was never saved parses as empty.
            JSONArray array = new JSONArray(prefs.getString(accountKey, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                items.add(new WatchItem(o.getString("key"), o.optString("title"), o.optString("url"), o.optLong("position"), o.optLong("duration"),
                        o.optString("nextUrl"), o.optString("nextTitle"), o.optString("vodType"), o.optString("vodId"), o.optString("poster", null)));
            }
        } catch (JSONException e) {
            // Malformed data, or an entry without "key", ends the read, and the entries parsed
            // before it are returned.
            return items;
        }
        return items;
    }

    /** Moves the item to the front; a finished item is removed instead. */
    public void save(WatchItem item, boolean finished) {
        List<WatchItem> items = load();
        JSONArray array = new JSONArray();
        try {
            // A finished item is simply not written, and the loop below drops its old copy.
            if (!finished) {
                array.put(toJson(item));
            }
            for (WatchItem other : items) {
                // Capped at 50 entries: saving a new item into a full list keeps the 49 newest
                // others and drops the oldest.
                if (!other.key.equals(item.key) && array.length() < 50) {
                    array.put(toJson(other));
                }
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(accountKey, array.toString()).apply();
    }

    private static JSONObject toJson(WatchItem item) throws JSONException {
        // org.json leaves a null value out, so a null poster reads back as null, while other null
        // strings read back as empty.
        return new JSONObject().put("key", item.key).put("title", item.title).put("url", item.url).put("position", item.position)
                .put("duration", item.duration).put("nextUrl", item.nextUrl).put("nextTitle", item.nextTitle).put("vodType", item.vodType)
                .put("vodId", item.vodId).put("poster", item.poster);
    }
}

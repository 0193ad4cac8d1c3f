package media;

import android.content.Context;
import android.content.SharedPreferences;

import app.iptv.VodTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The VOD+ screen's favourites and history of one profile (its cache key): titles in prefs
 * "vodplus-lists", newest first. The title dialog writes both; the screen lists them.
 */
public final class VodPlusLists {
    public final SharedPreferences prefs;
    public final String cacheKey;

    public VodPlusLists(Context context, String cacheKey) {
        this.prefs = context.getSharedPreferences("vodplus-lists", 0);
        this.cacheKey = cacheKey;
    }

    /** The favourites or the history of one type ("movie" or "series"), newest first. */
    public List<VodTitle> listItems(String type, boolean favorites) {
        List<VodTitle> out = new ArrayList<>();
        for (VodTitle title : load(favorites)) {
            if (title.type.equals(type)) out.add(title);
        }
        return out;
    }

    public boolean isFavorite(VodTitle title) {
        return indexOf(load(true), title) >= 0;
    }

    /** Adds the title to the favourites, or removes it when it is one; true when it was added. */
    public boolean toggleFavorite(VodTitle title) {
        List<VodTitle> list = load(true);
        int index = indexOf(list, title);
        if (index >= 0) list.remove(index);
        else list.add(0, title);
        save(true, list);
        return index < 0;
    }

    /** Moves a played title to the front of the history, which keeps 50. */
    public void addHistory(VodTitle title) {
        List<VodTitle> list = load(false);
        int index = indexOf(list, title);
        if (index >= 0) list.remove(index);
        list.add(0, title);
        save(false, list.subList(0, Math.min(50, list.size())));
    }

    private static int indexOf(List<VodTitle> list, VodTitle title) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id.equals(title.id) && list.get(i).type.equals(title.type)) return i;
        }
        return -1;
    }

    private String key(boolean favorites) {
        return cacheKey + (favorites ? ":favorites" : ":history");
    }

    private List<VodTitle> load(boolean favorites) {
        List<VodTitle> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString(key(favorites), "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new VodTitle(o.getString("id"), o.getString("type"), o.optString("name"),
                        o.optString("poster"), o.optString("description")));
            }
        } catch (JSONException e) {
            return list;
        }
        return list;
    }

    private void save(boolean favorites, List<VodTitle> list) {
        JSONArray array = new JSONArray();
        try {
            for (VodTitle t : list) {
                array.put(new JSONObject().put("id", t.id).put("type", t.type).put("name", t.name)
                        .put("poster", t.poster).put("description", t.description));
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString(key(favorites), array.toString()).apply();
    }
}

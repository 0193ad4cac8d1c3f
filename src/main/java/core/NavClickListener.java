/*
 * Dispatches the VOD+ screen's buttons by id. Most ids change the activity's list state
 * (mediaType, searchText, genre, sortLabel) and call loadPage(false), while Load more calls
 * loadPage(true). Categories are loaded off the main thread through startTask and postToMain;
 * every other id acts at once on the calling thread. Id 3 has no case and does nothing.
 */
package core;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import app.iptv.CinemetaClient;
import app.ui.UiUtils;

import com.elsabex.lite.VodPlusActivity;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

/**
 * The VOD+ screen's buttons: 0 Back, 1 open the add-on's configuration page, 2 Load more, 4
 * metadata credits, 5 Movies, 6 TV Shows, 7 Categories, 8 Search, 9 Favorites, 10 History, 11
 * add-on setup (or, with the provider account, VOD+ access).
 */
public final class NavClickListener implements Runnable {
    /**
     * The configuration page opened by button 1 in a browser, or shown as text when no app can
     * open it.
     */
    static final String CONFIGURE_URL = "https://torrentio.strem.fun/configure";

    public final VodPlusActivity activity;
    public final int id;

    public NavClickListener(VodPlusActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        final VodPlusActivity act = activity;
        switch (id) {
            case 0:
                act.onBackPressed();
                break;
            case 1:
                try {
                    // ACTION_VIEW with no app to handle it throws ActivityNotFoundException, so
                    // the address is shown in the status line instead.
                    act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CONFIGURE_URL)));
                } catch (ActivityNotFoundException e) {
                    act.statusText.setText("Open " + CONFIGURE_URL + " in a browser");
                }
                break;
            case 2:
                act.loadPage(true);
                break;
            case 4:
                new AlertDialog.Builder(act).setTitle("Metadata credits")
                        .setMessage("Titles, posters, descriptions and episodes come from Cinemeta (v3-cinemeta.strem.io).")
                        .setPositiveButton("OK", null).show();
                break;
            case 5:
            case 6:
                // Switching type clears search and genre, so the new list starts unfiltered and
                // labelled Popular.
                act.mediaType = id == 5 ? "movie" : "series";
                act.searchText = "";
                act.genre = "";
                act.sortLabel = "Popular";
                act.loadPage(false);
                break;
            case 7:
                // The list shown stays; a dialog closed without a pick leaves it as it was.
                final CharSequence status = act.statusText.getText();
                final boolean more = act.loadMoreButton.isEnabled();
                // Type is captured now, so a type change while the task runs does not change which
                // genres are fetched; sortMode is read later on the task's thread.
                final String type = act.mediaType;
                act.startTask("Loading categories...", request -> {
                    List<String> genres;
                    try {
                        genres = genres(act.cache.cinemeta(), type, act.sortMode);
                    } catch (Exception e) {
                        // On failure the saved status and Load more state are not restored; the
                        // status shows a retry hint.
                        act.postToMain(request, () -> act.statusText.setText("Couldn't load VOD+. Choose a list to retry."));
                        return;
                    }
                    act.postToMain(request, () -> {
                        act.statusText.setText(status);
                        act.loadMoreButton.setEnabled(more);
                        // An empty genre list still opens the dialog, with no items to pick.
                        new AlertDialog.Builder(act).setTitle("Categories")
                                .setItems(genres.toArray(new String[0]), (dialog, which) -> {
                                    // Picking a genre shows its name as the sort label and
                                    // reloads; the search text is left as it was.
                                    act.genre = genres.get(which);
                                    act.sortLabel = act.genre;
                                    act.loadPage(false);
                                }).show();
                    });
                });
                break;
            case 8:
                final EditText query = new EditText(act);
                query.setSingleLine(true);
                query.setHint("Movies or shows");
                new AlertDialog.Builder(act).setTitle("Search VOD+").setView(query)
                        .setPositiveButton("Search", (dialog, which) -> {
                            // The text is trimmed before use; Cancel leaves searchText unchanged.
                            act.searchText = query.getText().toString().trim();
                            act.loadPage(false);
                        })
                        .setNegativeButton("Cancel", null).show();
                break;
            case 9:
            case 10:
                // 9 opens favourites and 10 opens history, through refreshList's boolean.
                act.refreshList(id == 9);
                break;
            case 11:
                act.showAddonSetup();
                break;
            default:
                break;
        }
    }

    /** The genres of the manifest's catalogue of this type and sort (none when it has no such catalogue). */
    static List<String> genres(CinemetaClient cinemeta, String type, String sort) {
        // Only the first catalogue whose type and id both match is read, and its genres come back
        // in order. For example, type "movie" and sort "top" match
        // {"type":"movie","id":"top","genres":["Action","Drama"]} and give [Action, Drama].
        List<String> out = new ArrayList<>();
        JsonElement catalogs = cinemeta.fetchCatalog("manifest.json").get("catalogs");
        // A missing catalogs key gives an empty list rather than an error.
        if (catalogs == null) return out;
        for (JsonElement element : JsonElementKt.getJsonArray(catalogs)) {
            JsonObject catalog = JsonElementKt.getJsonObject(element);
            if (!UiUtils.getString(catalog, "type").equals(type) || !UiUtils.getString(catalog, "id").equals(sort)) continue;
            JsonElement genres = catalog.get("genres");
            if (genres != null) {
                // getJsonPrimitive throws on a non-primitive genre, which the Categories caller
                // turns into its retry message.
                for (JsonElement genre : JsonElementKt.getJsonArray(genres)) out.add(JsonElementKt.getJsonPrimitive(genre).getContent());
            }
            break;
        }
        return out;
    }
}

/*
 * Handles a tap on a grid title in three stages. First, a background task loads the title's
 * details through the screen's Cinemeta client. Next, a main-thread dialog offers Play or an
 * episode list, plus a favourite toggle. Finally, a second task picks a stream and launches the
 * player. Background work goes through startTask and returns through postToMain with the same
 * request. The status text and the Load more state are captured before each task and restored
 * afterwards.
 */
package core;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.iptv.AppState;
import app.iptv.ChannelReporter;
import app.iptv.VodEpisode;
import app.iptv.VodSessionClient;
import app.iptv.VodStream;
import app.iptv.VodTitle;
import app.media.render.MediaComponentHost;
import app.ui.UiUtils;

import com.elsabex.lite.PlayerActivity;
import com.elsabex.lite.VodPlusActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

import media.VodPlusLists;

import okhttp3.HttpUrl;

/**
 * A title of the VOD+ grid: its details (a movie's Play, a series' episodes, favourites), then
 * play through the provider account's VOD+ service or the add-on, choosing the source with the
 * program's picker. A title that plays joins the history.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final VodPlusActivity activity;

    public ItemClickListener(VodPlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        final VodPlusActivity act = activity;
        // Position indexes act.items, so items and the grid must hold titles in the same order.
        final VodTitle title = (VodTitle) act.items.get(position);
        // Captured before startTask replaces the status with the loading message, so done() can
        // restore what was shown.
        final CharSequence status = act.statusText.getText();
        final boolean more = act.loadMoreButton.isEnabled();
        act.startTask("Loading " + title.name + "...", request -> {
            Pair details;
            try {
                // Runs on the task's thread; loadTitle returns a Pair of the full title and its
                // episode list.
                details = act.cache.cinemeta().loadTitle(title);
            } catch (Exception e) {
                // On failure only the status changes and Load more is restored; no dialog opens.
                act.postToMain(request, () -> done("Couldn't load this title. Try again.", more));
                return;
            }
            act.postToMain(request, () -> {
                done(status, more);
                show((VodTitle) details.getFirst(), (List<VodEpisode>) details.getSecond());
            });
        });
    }

    private void done(CharSequence status, boolean more) {
        activity.statusText.setText(status);
        activity.loadMoreButton.setEnabled(more);
    }

    private void show(final VodTitle title, final List<VodEpisode> episodes) {
        final VodPlusLists lists = new VodPlusLists(activity, activity.cacheKey);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title.name)
                .setNeutralButton(lists.isFavorite(title) ? "Remove from favorites" : "Add to favorites", (dialog, which) ->
                        activity.statusText.setText(lists.toggleFavorite(title) ? "Added to favorites" : "Removed from favorites"))
                .setNegativeButton("Back", null);
        // An empty episode list is treated as a movie: the dialog shows the description with Play,
        // which uses the title's own id.
        if (episodes.isEmpty()) {
            builder.setMessage(title.description).setPositiveButton("Play", (dialog, which) -> play(title, title.id, title.name));
        } else {
            String[] labels = new String[episodes.size()];
            for (int i = 0; i < labels.length; i++) {
                VodEpisode episode = episodes.get(i);
                // For example, season 2, episode 5 titled Pilot gives "S2 E5 · Pilot".
                labels[i] = "S" + episode.season + " E" + episode.number + " \u00b7 " + episode.title;
            }
            // The tapped index picks both the episode and its label, so the two arrays must stay
            // in step. The display name becomes, for example, "Show · S2 E5 · Pilot".
            builder.setItems(labels, (dialog, which) -> play(title, episodes.get(which).id, title.name + " \u00b7 " + labels[which]));
        }
        builder.show();
    }

    /** Plays the title's video (the title's id, or an episode's "id:season:episode"). */
    private void play(final VodTitle title, final String videoId, final String name) {
        final VodPlusActivity act = activity;
        // Read on the main thread: the account and add-on of this moment.
        final Account account = act.account;
        final String manifest = act.manifestUrl;
        // With neither an account nor a saved add-on there is nowhere to ask for streams, so the
        // setup dialog opens instead.
        if (account == null && manifest.isEmpty()) {
            act.showAddonSetup();
            return;
        }
        final boolean more = act.loadMoreButton.isEnabled();
        act.startTask("Finding a stream...", request -> {
            final MediaComponentHost host = new MediaComponentHost();
            // The source lambda uses the account and manifest captured above. It asks the provider
            // when there is an account and the add-on otherwise.
            host.source = (Function0<List<VodStream>>) () -> account != null
                    ? providerStreams(account.session, title.type, videoId) : addonStreams(manifest, title.type, videoId);
            host.state = new LinkedHashSet<String>();
            final String url;
            try {
                // selectBestCodec(false) picks one stream from what the host offers; a null result
                // stops here.
                VodStream best = host.selectBestCodec(false);
                if (best == null) {
                    act.postToMain(request, () -> done("No playable source. Try another title.", more));
                    return;
                }
                host.addItem(best);
                // With an account, the session resolves the media address; add-on streams already
                // carry a direct url.
                url = account != null ? account.session.resolveUrl(best) : best.url;
            } catch (Exception e) {
                act.postToMain(request, () -> done("Couldn't find a stream. Try again.", more));
                return;
            }
            act.postToMain(request, () -> {
                // History is added only after a URL was found, and on the main thread.
                new VodPlusLists(act, act.cacheKey).addHistory(title);
                // As the program's own VOD+ opens the player; with the account the player can
                // fall back to the next source. The screen keeps its own history.
                AppState.repository = account != null ? host : null;
                AppState.client = account != null ? account.session : null;
                AppState.playbackSession = null;
                // The stream URL goes in lastError and the display name in searchQuery;
                // lastTuneTime is reset to 0.
                AppState.lastError = url;
                AppState.searchQuery = name;
                AppState.lastTuneTime = 0L;
                act.startActivity(new Intent(act, PlayerActivity.class).putExtra("live", false));
                // The status is reset right after the player starts, not when it returns.
                done("Select a title to play", more);
            });
        });
    }

    /** The VOD+ service's sources of a video, read as the program's own VOD+ reads them. */
    static List<VodStream> providerStreams(VodSessionClient session, String type, String videoId) {
        List<VodStream> streams = new ArrayList<>();
        // Holding the session's lock stops this fetch from overlapping with other code that locks
        // the same session.
        synchronized (session) {
            JsonElement list = session.fetch("streams", MapsKt.mapOf(new Pair("type", type), new Pair("id", videoId))).get("streams");
            // A reply without a streams key gives an empty list.
            if (list == null) return streams;
            for (JsonElement element : JsonElementKt.getJsonArray(list)) {
                JsonObject stream = JsonElementKt.getJsonObject(element);
                String id = UiUtils.getString(stream, "id");
                // The id becomes a path segment of the media address.
                if (!id.matches("[A-Za-z0-9_-]{43}")) throw new IllegalArgumentException("Invalid VOD+ stream");
                // Provider streams are stamped with the session clock's time, while add-on streams
                // use the device time.
                streams.add(new VodStream(label(stream), session.mediaBase + "vodplus/" + id + ".mp4", type, videoId,
                        ((Number) session.clock.invoke()).longValue()));
            }
        }
        return streams;
    }

    /** The add-on's streams of a video (its stream/{type}/{id}.json); only http(s) links play. */
    List<VodStream> addonStreams(String manifest, String type, String videoId) {
        List<VodStream> streams = new ArrayList<>();
        // For example, type "series" gives stream/series/<encoded id>.json. The id is encoded
        // because an episode id holds colons.
        String path = "stream/" + type + "/" + ChannelReporter.urlEncode(videoId) + ".json";
        JsonElement list = activity.cache.cinemeta().fetchCatalog(HttpUrl.get(manifest).resolve(path).toString()).get("streams");
        if (list == null) return streams;
        for (JsonElement element : JsonElementKt.getJsonArray(list)) {
            JsonObject stream = JsonElementKt.getJsonObject(element);
            // A torrent-only entry (infoHash, no url) is one the player cannot open.
            String url = UiUtils.getString(stream, "url");
            // Entries whose url is missing or unparseable are skipped rather than failing the
            // list.
            if (HttpUrl.parse(url) != null) streams.add(new VodStream(label(stream), url, type, videoId, System.currentTimeMillis()));
        }
        return streams;
    }

    /** "name · title" on one line, or "Play" when both are blank. */
    private static String label(JsonObject stream) {
        String label = "";
        for (String part : new String[] {UiUtils.getString(stream, "name"), UiUtils.getString(stream, "title")}) {
            part = part.replace('\n', ' ').trim();
            // For example, name "HD\nWeb" with an empty title gives "HD Web", and name "A" with
            // title "B" gives "A · B".
            if (!part.isEmpty()) label += (label.isEmpty() ? "" : " \u00b7 ") + part;
        }
        return label.isEmpty() ? "Play" : label;
    }
}

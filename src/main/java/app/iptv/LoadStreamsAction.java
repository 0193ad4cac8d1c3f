/*
 * Runs one of two deferred library actions, chosen by kind, which each constructor fixes. Kind 0
 * resumes a WatchItem: it updates AppState.playbackSession from the item and the string in box,
 * then either reopens the VOD+ title or plays the stored URL directly. Kind 1 asks the activity's
 * session client for the streams of a movie or series id and turns each entry into a VodStream
 * with a label, a media URL and a clock reading. The untyped payload and extra are cast according
 * to kind.
 */
package app.iptv;

import com.elsabex.lite.LibraryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Pattern;

import app.ui.UiUtils;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import m1.IterableUtils;
import m1.ListUtils;
import m1.MapUtils;
import x1.KotlinIntrinsics;

public final class LoadStreamsAction implements Function0<Object> {
    public final int kind;
    public final LibraryActivity activity;
    public final Object payload;
    public final Serializable extra;

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 0:
            WatchItem watchItem = AppState.playbackSession;
            Ref.ObjectRef box = (Ref.ObjectRef) this.extra;
            WatchItem watchItem2 = (WatchItem) this.payload;
            // AppState.playbackSession is set before the branch below, so it is updated on both
            // the VOD+ path and the direct-play path.
            AppState.playbackSession = WatchItem.copy$default(watchItem2, null, null, 0L, 0L, null, null, (String) box.element, 511);
            String str = watchItem2.vodType;
            // A non-empty vodType marks a VOD+ entry, which is reopened through its title; an
            // empty one is played straight from its stored URL.
            if (str.length() > 0) {
            String str2 = watchItem2.url;
            // Example: url "vodplus:abc" gives id "abc". A url without that prefix falls back to
            // the item's vodId.
            String str3 = (StringsKt.startsWith(str2, "vodplus:", false) ? StringsKt.removePrefix(str2, "vodplus:") : watchItem2.vodId);
            // Removes the "plus:<type>:" prefix from the key, so "plus:movie:tt1" with vodType
            // "movie" gives "tt1". A key without that prefix is passed through unchanged.
            VodTitle vodTitle = new VodTitle(StringsKt.removePrefix(watchItem2.key, ("plus:" + str + ":")), watchItem2.vodType, watchItem2.title, (String) box.element, "");
            LibraryActivity.launchCategory(this.activity, vodTitle, str3, null, watchItem2.position, 4);
            } else {
            int defaultIndex = LibraryActivity.DEFAULT_INDEX;
            this.activity.openPlayer(watchItem2.url, watchItem2.title, watchItem2.position, false);
            }
            return Unit.INSTANCE;
        default:
            LibraryActivity libraryActivity = this.activity;
            VodTitle requestedTitle = (VodTitle) this.payload;
            String vodPlusId = (String) this.extra;
            VodSessionClient client = libraryActivity.repository;
            Iterable iterable = null;
            // throwUninitializedPropertyAccessException always throws when repository has not been
            // set yet, so the throw null after it is never reached.
            if (client == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("client");
                throw null;
            }
            String type = requestedTitle.type;
            ArrayList streams;
            // The client's lock is held across both the fetch and the loop. For any caller that
            // also locks on the client, mediaBase cannot change between the fetch setting it and
            // the URLs being built from it.
            synchronized (client) {
                KotlinIntrinsics.checkNotNullParameter(type, "type");
                KotlinIntrinsics.checkNotNullParameter(vodPlusId, "id");
                // Only "movie" and "series" are accepted; any other type throws before a request
                // is made.
                if (!type.equals("movie") && !type.equals("series")) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                JsonElement element = (JsonElement) client.fetch("streams", MapUtils.mapOf(new Pair("type", type), new Pair("id", vodPlusId)))
                        .get("streams");
                if (element != null) {
                    iterable = JsonElementKt.getJsonArray(element);
                }
                // A response with no "streams" key gives an empty iterable, so the result is an
                // empty list rather than an error.
                if (iterable == null) {
                    iterable = EmptyList.INSTANCE;
                }
                // Sizes the list to the element count, or to 10 when the iterable is not a
                // Collection.
                int size = IterableUtils.collectionSizeOrDefault(iterable, 10);
                streams = new ArrayList<>(size);
                for (JsonElement streamElement : (Iterable<JsonElement>) iterable) {
                    JsonObject stream = JsonElementKt.getJsonObject(streamElement);
                    String streamId = UiUtils.getString(stream, "id");
                    // Each id must be exactly 43 letters, digits, '_' or '-'. This keeps '/' and
                    // '.' out of the URL path built below. A single bad entry throws and discards
                    // the whole list.
                    Pattern pattern = Pattern.compile("[A-Za-z0-9_-]{43}");
                    KotlinIntrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                    if (!pattern.matcher(streamId).matches()) {
                        throw new IllegalArgumentException("Invalid VOD+ stream");
                    }
                    // Joins name and title with a middle dot and skips blank values. For example,
                    // "Main" and "" give "Main", and two blank values fall back to "Play".
                    Iterable names = ListUtils.listOf(new String[]{UiUtils.getString(stream, "name"), UiUtils.getString(stream, "title")});
                    ArrayList parts = new ArrayList<>();
                    for (Object name : names) {
                        if (!StringsKt.isBlank((String) name)) {
                            parts.add(name);
                        }
                    }
                    String label = CollectionsKt.joinToString(parts, " \u00b7 ", "", "", -1, "...", null);
                    if (StringsKt.isBlank(label)) {
                        label = "Play";
                    }
                    // mediaBase (the signed-in media address, which fetch has set) ends with '/'.
                    // Example: id X gives mediaBase + "vodplus/X.mp4", the path resolveUrl checks.
                    String url = client.mediaBase + "vodplus/" + streamId + ".mp4";
                    // The clock is read once for each stream, so every VodStream records its own
                    // build time.
                    long longValue = ((Number) client.clock.invoke()).longValue();
                    streams.add(new VodStream(label, url, type, vodPlusId, longValue));
                }
            }
            return streams;
        }
    }

    public LoadStreamsAction(WatchItem watchItem, Ref.ObjectRef box, LibraryActivity libraryActivity) {
        this.payload = watchItem;
        this.extra = box;
        this.activity = libraryActivity;
        this.kind = 0;
    }

    public LoadStreamsAction(LibraryActivity libraryActivity, VodTitle vodTitle, String vodPlusId) {
        this.activity = libraryActivity;
        this.payload = vodTitle;
        this.extra = vodPlusId;
        this.kind = 1;
    }
}

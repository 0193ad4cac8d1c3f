/*
 * Coroutine body that loads the genre names for the activity's media type from the catalog
 * service's manifest. It reads the manifest's catalogs array and picks the first entry whose type
 * equals the activity's mediaType and whose id is "top". It then returns that entry's genres as a
 * list of strings. A missing catalogs array, a missing matching entry or a missing genres array
 * each give an empty list rather than an error.
 */
package app.iptv;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.elsabex.lite.LibraryActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.ui.UiUtils;

import kotlin.collections.CollectionsKt;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

public final class LibraryGenresLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryActivity activity;

    public LibraryGenresLoader(LibraryActivity libraryActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = libraryActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the activity reference is carried over, so each start of the coroutine gets a fresh
        // instance bound to the new continuation.
        return new LibraryGenresLoader(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((LibraryGenresLoader) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure result, before any network work is
        // done.
        ResultKt.throwOnFailure(obj);
        // The helper comes from a lazy property on the activity, so the first loader to run
        // creates it and later runs reuse it.
        CinemetaClient cinemetaHelper = (CinemetaClient) this.activity.lazyHelper.getValue();
        LibraryActivity libraryActivity = this.activity;
        x1.g_2.e(libraryActivity.mediaType, "type");
        JsonElement jsonElement = (JsonElement) cinemetaHelper.fetchCatalog("manifest.json").get("catalogs");
        Iterable asIterable = jsonElement != null ? JsonElementKt.getJsonArray(jsonElement) : null;
        if (asIterable == null) {
            asIterable = CollectionsKt.emptyList();
        }
        Iterable iterable = asIterable;
        // Every catalog entry is converted to a JsonObject; an element that is not an object makes
        // getJsonObject throw, which fails the whole load.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            arrayList.add(JsonElementKt.getJsonObject((JsonElement) iterator.next()));
        }
        // First catalog of the current type whose id is "top"
        Iterator iterator2 = arrayList.iterator();
        while (true) {
            if (!iterator2.hasNext()) {
                // When no entry matches, obj is left null, and the genre lookup below then falls
                // back to an empty list.
                obj = null;
                break;
            }
            obj = iterator2.next();
            JsonObject jsonObject = (JsonObject) obj;
            if (UiUtils.getString(jsonObject, "type").equals(libraryActivity.mediaType) && UiUtils.getString(jsonObject, "id").equals("top")) {
                break;
            }
        }
        JsonObject jsonObject2 = (JsonObject) obj;
        Iterable iterable2 = null;
        JsonElement jsonElement2 = jsonObject2 != null ? (JsonElement) jsonObject2.get("genres") : null;
        if (jsonElement2 != null) {
            iterable2 = JsonElementKt.getJsonArray(jsonElement2);
        }
        if (iterable2 == null) {
            iterable2 = CollectionsKt.emptyList();
        }
        Iterable iterable3 = iterable2;
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable3, 10));
        Iterator iterator3 = iterable3.iterator();
        while (iterator3.hasNext()) {
            // Each genre must be a JSON primitive; getContent returns its text without JSON
            // quoting.
            arrayList2.add(JsonElementKt.getJsonPrimitive((JsonElement) iterator3.next()).getContent());
        }
        return arrayList2;
    }
}

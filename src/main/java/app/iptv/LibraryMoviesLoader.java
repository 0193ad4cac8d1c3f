/*
 * Coroutine body that fetches one page of movie or series metadata for the library activity. When
 * the activity's loaded flag is set, it asks the VOD session client for the theaters list at the
 * current page offset. Otherwise it builds a catalog path from the media type, the page offset,
 * and the search and genre text. Both paths return the result of ChannelReporter.parseMetas.
 */
package app.iptv;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.elsabex.lite.LibraryActivity;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class LibraryMoviesLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryActivity activity;

    public LibraryMoviesLoader(LibraryActivity libraryActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = libraryActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LibraryMoviesLoader(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((LibraryMoviesLoader) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        if (this.activity.loaded) {
            VodSessionClient vodSessionClient = this.activity.repository;
            if (vodSessionClient == null) {
                // When loaded is set the client is required, and a null client makes this method
                // throw instead of falling back to the catalog request.
                x1.g_2.h("client");
                throw null;
            }
            // Theaters results are always parsed as type "movie", whatever mediaType holds.
            return ChannelReporter.parseMetas(vodSessionClient.fetch("theaters", MapsKt.mapOf(new Pair("skip", String.valueOf(this.activity.pageIndex)))), "movie");
        }
        CinemetaClient cinemetaClient = (CinemetaClient) this.activity.lazyHelper.getValue();
        String type = this.activity.mediaType;
        String search = this.activity.searchQuery;
        String genre = this.activity.filter;
        // Catalog query: skip is always sent, search and genre only when not blank
        ArrayList params = CollectionsKt.arrayListOf(new String[]{"skip=" + this.activity.pageIndex});
        if (!StringsKt.isBlank(search)) {
            params.add("search=".concat(ChannelReporter.urlEncode(search)));
        }
        if (!StringsKt.isBlank(genre)) {
            params.add("genre=".concat(ChannelReporter.urlEncode(genre)));
        }
        // Params are joined with "&". Example: type "series", pageIndex 40, and blank search and
        // genre give the path catalog/series/top/skip=40.json.
        return ChannelReporter.parseMetas(cinemetaClient.fetchCatalog("catalog/" + type + "/top/" + CollectionsKt.joinToString(params, "&", "", "", -1, "...", null) + ".json"), type);
    }
}

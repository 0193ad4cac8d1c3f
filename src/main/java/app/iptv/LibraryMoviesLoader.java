package app.iptv;

import com.elsabex.lite.LibraryActivity;

import java.util.ArrayList;

/**
 * Loads one page of entries for the library screen. g makes a fresh loader per start that shares
 * the activity, so activity fields are read when i runs, not when the loader is built.
 */
public final class LibraryMoviesLoader extends q1.h_2 implements w1.p_2 {
    public final LibraryActivity activity;

    public LibraryMoviesLoader(LibraryActivity libraryActivity, o1.c_2 continuation) {
        super(2, continuation);
        this.activity = libraryActivity;
    }

    @Override
    public final o1.c_2 g(Object obj, o1.c_2 continuation) {
        return new LibraryMoviesLoader(this.activity, continuation);
    }

    @Override
    public final Object e(Object coroutineScope, Object continuation) {
        return ((LibraryMoviesLoader) g((E1.s_2) coroutineScope, (o1.c_2) continuation)).i(l1.t_2.a);
    }

    @Override
    public final Object i(Object obj) {
        l1.a_2.d(obj);
        // Once loaded, pages come from the session client's "theaters" list, paged by
        // skip=pageIndex and always parsed as "movie".
        if (this.activity.loaded) {
            VodSessionClient vodSessionClient = this.activity.client;
            if (vodSessionClient == null) {
                x1.g_2.h("client");
                // throw null raises a NullPointerException, so a missing client aborts this load
                // instead of returning.
                throw null;
            }
            return ChannelReporter.parseChannels(vodSessionClient.fetch("theaters", m1.t_2.g(new l1.f_2("skip", String.valueOf(this.activity.pageIndex)))), "movie");
        }
        CinemetaClient cinemetaClient = (CinemetaClient) this.activity.cinemetaHelper.getValue();
        String type = this.activity.mediaType;
        String search = this.activity.searchQuery;
        String genre = this.activity.filter;
        // Catalog query: skip is always sent, search and genre only when not blank
        ArrayList params = new ArrayList<>(new m1.e_2(new String[]{"skip=" + this.activity.pageIndex}, true));
        if (!C1.h_2.x0(search)) {
            params.add("search=".concat(ChannelReporter.encode(search)));
        }
        if (!C1.h_2.x0(genre)) {
            params.add("genre=".concat(ChannelReporter.encode(genre)));
        }
        // This branch parses with the activity's mediaType, unlike the fixed "movie" above.
        return ChannelReporter.parseChannels(cinemetaClient.fetchCatalog("catalog/" + type + "/top/" + m1.h_2.C(params, "&", null, null, null, 62) + ".json"), type);
    }
}

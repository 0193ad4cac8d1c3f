package app.iptv;

import com.elsabex.lite.LibraryActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads "manifest.json" and returns the genres listed for the "top" catalog of the activity's
 * mediaType.
 */
public final class LibraryGenresLoader extends q1.h_2 implements w1.p_2 {
    public final LibraryActivity activity;

    public LibraryGenresLoader(LibraryActivity libraryActivity, o1.c_2 continuation) {
        super(2, continuation);
        this.activity = libraryActivity;
    }

    @Override
    public final o1.c_2 g(Object obj, o1.c_2 continuation) {
        return new LibraryGenresLoader(this.activity, continuation);
    }

    @Override
    public final Object e(Object coroutineScope, Object continuation) {
        return ((LibraryGenresLoader) g((E1.s_2) coroutineScope, (o1.c_2) continuation)).i(l1.t_2.a);
    }

    @Override
    public final Object i(Object obj) {
        l1.a_2.d(obj);
        CinemetaClient cinemetaHelper = (CinemetaClient) this.activity.cinemetaHelper.getValue();
        LibraryActivity libraryActivity = this.activity;
        x1.g_2.e(libraryActivity.mediaType, "type");
        O1.k_2 jsonElement = (O1.k_2) cinemetaHelper.fetchCatalog("manifest.json").get("catalogs");
        Iterable asIterable = jsonElement != null ? O1.l_2.d(jsonElement) : null;
        // A manifest without "catalogs" counts as an empty list, which ends in an empty genre
        // list.
        if (asIterable == null) {
            asIterable = m1.p_2.g;
        }
        Iterable iterable = asIterable;
        ArrayList arrayList = new ArrayList(m1.j_2.t(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            arrayList.add(O1.l_2.e((O1.k_2) iterator.next()));
        }
        // First catalog of the current type whose id is "top"
        Iterator iterator2 = arrayList.iterator();
        while (true) {
            if (!iterator2.hasNext()) {
                // When no catalog matches, obj is left null, so the genres lookup below is skipped
                // and an empty list is returned. The parameter obj is reused as the loop variable.
                obj = null;
                break;
            }
            obj = iterator2.next();
            O1.x_2 jsonObject = (O1.x_2) obj;
            if (Z1.l_2.T(jsonObject, "type").equals(libraryActivity.mediaType) && Z1.l_2.T(jsonObject, "id").equals("top")) {
                break;
            }
        }
        O1.x_2 jsonObject2 = (O1.x_2) obj;
        Iterable iterable2 = null;
        O1.k_2 jsonElement2 = jsonObject2 != null ? (O1.k_2) jsonObject2.get("genres") : null;
        if (jsonElement2 != null) {
            iterable2 = O1.l_2.d(jsonElement2);
        }
        // A matching catalog without "genres" also yields an empty list rather than an error.
        if (iterable2 == null) {
            iterable2 = m1.p_2.g;
        }
        Iterable iterable3 = iterable2;
        ArrayList arrayList2 = new ArrayList(m1.j_2.t(iterable3, 10));
        Iterator iterator3 = iterable3.iterator();
        while (iterator3.hasNext()) {
            arrayList2.add(O1.l_2.f((O1.k_2) iterator3.next()).a());
        }
        return arrayList2;
    }
}

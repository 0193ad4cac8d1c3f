/*
 * Coroutine body that finds the poster for a resumed VOD+ watch item. It rebuilds a VodTitle from
 * the item's key, type and title, loads it through the activity's CinemetaClient, and returns the
 * poster of the first component of the result. create and invoke give each run a new instance that
 * holds the activity and the item.
 */
package app.iptv;

import com.elsabex.lite.LibraryActivity;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class ResolveStreamSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LibraryActivity activity;
    public final WatchItem data;

    public ResolveStreamSuspend(LibraryActivity libraryActivity, WatchItem watchItem, Continuation continuation) {
        super(2, continuation);
        this.activity = libraryActivity;
        this.data = watchItem;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ResolveStreamSuspend) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        WatchItem watchItem = this.data;
        return new ResolveStreamSuspend(this.activity, watchItem, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure, it is rethrown here before the client is
        // touched.
        ResultKt.throwOnFailure(obj);
        CinemetaClient client = (CinemetaClient) this.activity.lazyHelper.getValue();
        // Example: key "plus:series:tt2" with vodType "series" gives id "tt2". The last two
        // VodTitle fields are passed as empty strings because only the id, type and title are
        // taken from the item.
        return ((VodTitle) client.loadTitle(new VodTitle(StringsKt.removePrefix(this.data.key, ("plus:" + this.data.vodType + ":")), this.data.vodType, this.data.title, "", "")).getFirst()).poster;
    }
}

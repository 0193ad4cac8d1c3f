/*
 * Sends a channel problem report that was saved earlier, plus two small helpers: URL encoding, and
 * turning a "metas" JSON array into VodTitle items. The saved report is kept in the
 * "channel-report" preferences under "pending". submitReport runs its checks under this object's
 * lock and records the report's captureId in pendingCaptureId. It then launches ReportSender on
 * the IO dispatcher, which clears the flag under the same lock. Each refusal is reported as a
 * message through the callback.
 */
package app.iptv;

import android.content.Context;
import android.support.v4.media.session.b_2;
import kotlin.Result.Failure;
import kotlin.ResultKt;
import kotlin.collections.EmptyList;
import coroutines.CoroutineUtils;
import kotlin.jvm.functions.Function1;
import java.net.URLEncoder;
import java.util.ArrayList;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import text.StringsJvmKt;
import kotlin.text.StringsKt;
import app.ui.UiUtils;

public final class ChannelReporter {
    /**
     * Non-null while a send is in flight. It is set in submitReport and cleared by ReportSender
     * under the same lock, so only one send runs at a time; volatile makes the latest value
     * visible to readers.
     */
    public static volatile String pendingCaptureId;
    public static final ChannelReporter INSTANCE = new ChannelReporter();

    public static final String urlEncode(String value) {
        try {
            String encoded = URLEncoder.encode(value, "UTF-8");
            Intrinsics.checkNotNullExpressionValue(encoded, "encode(...)");
            // URLEncoder uses form encoding, where a space becomes '+'. Swapping it gives percent
            // encoding, for example "a b" becomes "a%20b". A literal '+' in the input is already
            // encoded as %2B, so it is not affected.
            return StringsJvmKt.replace(encoded, "+", "%20");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns null both when nothing is stored and when the stored text fails to parse; a parse
     * error is captured as a failure value instead of being thrown.
     */
    public static SavedChannelReport loadPendingReport(Context context) {
        Object obj;
        String string = context.getSharedPreferences("channel-report", 0).getString("pending", (String) null);
        Object obj2 = null;
        if (string == null) {
            return null;
        }
        try {
            obj = b_2.Y(string);
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        if (!(obj instanceof Failure)) {
            obj2 = obj;
        }
        return (SavedChannelReport) obj2;
    }

    public static ArrayList parseMetas(JsonObject response, String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        JsonElement metas = (JsonElement) response.get("metas");
        Iterable iterable;
        if (metas != null) {
            iterable = JsonElementKt.getJsonArray(metas);
        } else {
            iterable = null;
        }
        // A response without a "metas" key gives an empty list rather than an error.
        Iterable items = iterable == null ? EmptyList.INSTANCE : iterable;
        ArrayList list = new ArrayList<>();
        for (JsonElement element : (Iterable<JsonElement>) items) {
            JsonObject meta = JsonElementKt.getJsonObject(element);
            String id = UiUtils.getString(meta, "id");
            // Entries with a blank id are skipped; for example {"id":" ","name":"X"} adds nothing,
            // and every item kept gets the caller's type.
            if (StringsKt.isBlank(id)) {
                id = null;
            }
            VodTitle item;
            if (id != null) {
                item = new VodTitle(id, type, UiUtils.getString(meta, "name"), UiUtils.getString(meta, "poster"), UiUtils.getString(meta, "description"));
            } else {
                item = null;
            }
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Checks run in a fixed order: in-flight send, signed-in account, readable report, matching
     * owner. The first one that fails sends its message through callback and returns without
     * launching anything.
     */
    public void submitReport(Context context, Function1 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context appContext = context.getApplicationContext();
        ObjectRef accountRef = new ObjectRef();
        ObjectRef reportRef = new ObjectRef();
        ObjectRef captureIdRef = new ObjectRef();
        // The checks and the assignment of pendingCaptureId share one lock, so two concurrent
        // calls cannot both pass and send the same report.
        synchronized (this) {
            if (pendingCaptureId != null) {
                callback.invoke("Your report is sending.");
                return;
            }
            AccountStore.INSTANCE.getClass();
            Account account = AccountStore.loadAccount();
            if (account == null) {
                callback.invoke("Sign in to the account that recorded this report.");
                return;
            }
            accountRef.element = account;
            Intrinsics.checkNotNull(appContext);
            SavedChannelReport pendingReport = loadPendingReport(appContext);
            if (pendingReport == null) {
                callback.invoke("No readable saved report. Clear it to record again.");
                return;
            }
            reportRef.element = pendingReport;
            Account owner = (Account) accountRef.element;
            boolean sameOwner = false;
            // The signed-in account's ownerKey must equal the key stored in the report, so a
            // report saved under one account is not sent with another.
            if (owner != null && Intrinsics.areEqual(UiUtils.ownerKey(owner), pendingReport.owner)) {
                sameOwner = true;
            }
            if (!sameOwner) {
                callback.invoke("This report belongs to another account. Sign in to that account to retry.");
                return;
            }
            String captureId = UiUtils.getString(((SavedChannelReport) reportRef.element).body, "captureId");
            captureIdRef.element = captureId;
            // ReportSender later compares this captureId with the stored report, so it deletes
            // only the report it actually sent.
            pendingCaptureId = captureId;
        }
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        // Runs in a new scope on the IO dispatcher. The ObjectRef holders carry the values
        // captured under the lock into the coroutine.
        CoroutineUtils.launch(CoroutineUtils.createScope(dispatcher), null, new ReportSender(reportRef, appContext, accountRef, captureIdRef, callback, null), 3);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Handles a tap in one of three library dialogs, chosen by kind. Kind 0 handles a title's option
 * list, playing it at once or asking to confirm any other option. Kind 1 handles a season choice
 * and opens that season's episode list. Any other kind, set by the second constructor, handles a
 * programme choice and offers live viewing plus, when allowed, cloud recording. The generic items,
 * data and extra fields are cast differently per kind, so each creator must pass the matching
 * types.
 */
package app.iptv;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elsabex.lite.LibraryActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class OptionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final List items;
    public final LibraryActivity activity;
    public final Object data;
    public final Object extra;

    public OptionClickListener(List items2, LibraryActivity activity2, Object data2, Object extra2, int kind2) {
        this.kind = kind2;
        this.items = items2;
        this.activity = activity2;
        this.data = data2;
        this.extra = extra2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LibraryActivity libraryActivity = this.activity;
        Object obj = this.extra;
        Object obj2 = this.data;
        List list = this.items;
        switch (this.kind) {
            case 0: {
                int defaultIndex = LibraryActivity.DEFAULT_INDEX;
                ArrayList options = (ArrayList) list;
                JSONObject title = (JSONObject) obj2;
                String id = (String) obj;
                // Only the option labelled "Play" loads the title right away through
                // OpenTitleCoroutine. Any other option opens a confirmation dialog titled with
                // that label plus "?", with the title's "title" field as the message.
                if (x1.g_2.a((String) options.get(i), "Play")) {
                    libraryActivity.launchLoad(new OpenTitleCoroutine(libraryActivity, id, title, null));
                } else {
                    // Confirm hands the options list, the chosen index and the id to
                    // ReportDialogClickListener, so it knows which option was confirmed; Back only
                    // closes the dialog.
                    new AlertDialog.Builder(libraryActivity).setTitle(options.get(i) + "?").setMessage(title.optString("title"))
                            .setPositiveButton("Confirm", new ReportDialogClickListener(libraryActivity, options, i, id, 0))
                            .setNegativeButton("Back", null).show();
                }
                return;
            }
            case 1: {
                ArrayList arrayList = new ArrayList();
                Iterator it = list.iterator();
                List seasons = (List) obj;
                while (it.hasNext()) {
                    Object next = it.next();
                    // Keeps, in list order, the episodes whose season equals the number at the
                    // tapped index, e.g. tapping index 1 of [1, 2] keeps the season 2 episodes.
                    if (((VodEpisode) next).season == ((Number) seasons.get(i)).intValue()) {
                        arrayList.add(next);
                    }
                }
                VodTitle vodTitle = (VodTitle) obj2;
                AlertDialog.Builder title2 = new AlertDialog.Builder(libraryActivity).setTitle(vodTitle.name + " · Season " + seasons.get(i));
                ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                for (VodEpisode episode : (ArrayList<VodEpisode>) arrayList) {
                    // Each row reads the episode number, a dot and the title, e.g. "3. Pilot".
                    labels.add(episode.number + ". " + episode.title);
                }
                // DialogActionListener gets the same filtered list the labels came from, so the
                // index chosen there points at the matching episode.
                title2.setItems((CharSequence[]) labels.toArray(new String[0]), new DialogActionListener(libraryActivity, vodTitle, arrayList, 1)).show();
                return;
            }
            default: {
                Program ePGProgram = (Program) list.get(i);
                JSONObject jSONObject = (JSONObject) obj2;
                // Recording is offered only when data is non-null and both its "active" and
                // "canRecord" flags are true; otherwise the menu holds just "Watch live".
                String[] strArr2 = jSONObject != null && jSONObject.optBoolean("active") && jSONObject.optBoolean("canRecord") ? new String[]{"Watch live", "Record in Cloud DVR"} : new String[]{"Watch live"};
                new AlertDialog.Builder(libraryActivity).setTitle(ePGProgram.title).setItems((CharSequence[]) strArr2, new DialogActionListener((Channel) obj, libraryActivity, ePGProgram)).show();
                return;
            }
        }
    }

    /**
     * Programme menu constructor: kind is fixed at 2 and the channel travels in extra for the
     * default branch.
     */
    public OptionClickListener(List list, JSONObject jSONObject, LibraryActivity libraryActivity, Channel channel) {
        this.kind = 2;
        this.items = list;
        this.data = jSONObject;
        this.activity = libraryActivity;
        this.extra = channel;
    }
}

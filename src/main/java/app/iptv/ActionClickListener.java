/*
 * Handles a choice in a dialog by switching on kind, which also decides how payload and context
 * are cast. Kind 0 filters the guide's channel list by the picked category and resets its jobs,
 * list, details text and focus; kind 1 starts live playback of a channel; kind 2 runs a library
 * search with an edit field's text; kind 3 opens a title; any other kind applies the picked string
 * as the library filter. The values given to the constructor must match the casts for their kind,
 * or onClick throws ClassCastException.
 */
package app.iptv;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsabex.lite.GuideActivity;
import com.elsabex.lite.LibraryActivity;
import com.elsabex.lite.PlayerActivity;

import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlinx.coroutines.Job;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; the two-argument constructor always sets 1.
     */
    public final int kind;
    public final Object payload;
    public final Object context;

    public ActionClickListener(int kind, Object payload, Object context) {
        this.kind = kind;
        this.payload = payload;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object context = this.context;
        Object payload = this.payload;
        switch (this.kind) {
            case 0:
                int offset = GuideActivity.defaultOffset;
                // which is the tapped row, so payload must be the same category list the dialog
                // showed, in the same order.
                Category category = (Category) ((ArrayList) payload).get(which);
                String categoryId = category.id;
                // The id "*" keeps every entry of programs, "fav" keeps only saved favorites, and
                // any other id keeps channels whose categoryId equals it.
                boolean showAll = categoryId.equals("*");
                GuideActivity guideActivity = (GuideActivity) context;
                List filtered;
                if (showAll) {
                    filtered = guideActivity.programs;
                } else if (categoryId.equals("fav")) {
                    ArrayList favorites = new ArrayList();
                    for (Object element : guideActivity.programs) {
                        Channel channel = (Channel) element;
                        Account account = guideActivity.dataSource;
                        byte[] bytes = (StringsKt.trimEnd(account.server, '/') + "\n" + account.username).getBytes(Charsets.UTF_8);
                        byte[] digest;
                        try {
                            digest = MessageDigest.getInstance("SHA-256").digest(bytes);
                        } catch (NoSuchAlgorithmException e) {
                            throw sneakyThrow(e);
                        }
                        String accountHash = ArraysKt.joinToString(digest, "", "", "", -1, "...", new B1.k_2(4));
                        // A missing key yields an empty set, so an account with no saved favorites
                        // gets an empty list.
                        Set<String> favoriteIds = guideActivity.getSharedPreferences("channel_favorites", 0).getStringSet(accountHash, SetsKt.emptySet());
                        Intrinsics.checkNotNull(favoriteIds);
                        // Ids are stored as strings, so the numeric channel id is converted before
                        // the lookup.
                        if (favoriteIds.contains(String.valueOf(channel.id))) {
                            favorites.add(element);
                        }
                    }
                    filtered = favorites;
                } else {
                    ArrayList arrayList = new ArrayList();
                    for (Object element : guideActivity.programs) {
                        if (((Channel) element).categoryId.equals(category.id)) {
                            arrayList.add(element);
                        }
                    }
                    filtered = arrayList;
                }
                // With "*" this is the programs list itself, not a copy; it must be set before the
                // adapter is notified below.
                guideActivity.channels = filtered;
                TextView textView = guideActivity.allChannelsButton;
                textView.setText(category.name);
                // Every job in loadJobs is cancelled, and the map is cleared before the new
                // list is shown, so no job keyed for the old filter outlives the switch.
                LinkedHashMap linkedHashMap = guideActivity.loadJobs;
                Iterator iterator = linkedHashMap.values().iterator();
                while (iterator.hasNext()) {
                    ((Job) iterator.next()).cancel(null);
                }
                linkedHashMap.clear();
                guideActivity.adapter.notifyDataSetChanged();
                RecyclerView recyclerView = guideActivity.list;
                recyclerView.scrollToPosition(0);
                TextView detailsView = guideActivity.details;
                // Checked after filtering, so an empty category shows a message instead of the
                // prompt.
                detailsView.setText(guideActivity.channels.isEmpty() ? "No channels in this group" : "Select a program");
                // Posted so it runs after the list has laid out the new items and position 0 may
                // have a view to focus.
                guideActivity.list.post(new FocusFirstItem(guideActivity, 0));
                return;
            case 1:
                int guideOffset = GuideActivity.defaultOffset;
                GuideActivity playerSource = (GuideActivity) context;
                AppState.channels = playerSource.channels;
                // indexOf gives -1 if the channel is not in the current list.
                AppState.channelIndex = playerSource.channels.indexOf((Channel) payload);
                // The player reads the channel list and index from AppState, so both are set
                // before it starts.
                playerSource.startActivity(new Intent(playerSource, PlayerActivity.class).putExtra("live", true));
                return;
            case 2:
                int libraryIndex = LibraryActivity.DEFAULT_INDEX;
                String query = ((EditText) context).getText().toString();
                LibraryActivity searchActivity = (LibraryActivity) payload;
                // The query is stored and loaded cleared before reload, the same sequence the
                // filter branch uses.
                searchActivity.searchQuery = query;
                searchActivity.loaded = false;
                searchActivity.reload();
                return;
            case 3:
                VodTitle vodTitle = (VodTitle) context;
                LibraryActivity libraryActivity = (LibraryActivity) payload;
                LibraryActivity.launchCategory(libraryActivity, vodTitle, vodTitle.id, null, 0L, 12);
                return;
            default:
                // context is the list of filter strings shown in the dialog, and which picks one
                // of them.
                String selected = (String) ((List) context).get(which);
                LibraryActivity filterActivity = (LibraryActivity) payload;
                filterActivity.filter = selected;
                filterActivity.loaded = false;
                filterActivity.reload();
                return;
        }
    }

    /**
     * Shortcut for kind 1, playing channel from the guide's current list.
     */
    public ActionClickListener(GuideActivity guideActivity, Channel channel) {
        kind = 1;
        context = guideActivity;
        payload = channel;
    }

    // Rethrows a checked exception unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

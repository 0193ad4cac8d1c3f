/*
 * No-argument action for the guide screen, chosen by kind. 0 closes the activity, 1 opens a
 * channel-group picker, 2 moves the guide window to the current time, and any other value clears
 * the cache and reloads. invoke returns Unit in every case.
 */
package app.iptv;

import android.app.AlertDialog;

import com.elsabex.lite.GuideActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class GuideActionHandler implements kotlin.jvm.functions.Function0 {

    public final GuideActivity activity;
    public final int kind;

    public GuideActionHandler(GuideActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        var activity = this.activity;
        switch (kind) {
            case 0 -> activity.finish();
            case 1 -> {
                // The fixed entries first, then the loaded groups without their own "*" entries.
                List fixedOptions = m1.i_2.q(new Category[]{new Category("*", "All channels"), new Category("fav", "\u2605 Favorites")});
                Iterable groups = activity.categories;
                ArrayList loadedOptions = new ArrayList<>();
                for (Object group : groups) {
                    if (!StringsKt.startsWith(((Category) group).id, "*", false)) {
                        loadedOptions.add(group);
                    }
                }
                // Labels are built from options in the same order, so the index the dialog reports
                // for a click points at the matching Category in options, which
                // ActionClickListener holds together with the activity.
                ArrayList options = new ArrayList<>(CollectionsKt.plus(fixedOptions, loadedOptions));
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Channel group");
                ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
                for (Category option : (ArrayList<Category>) options) {
                    labels.add(option.name);
                }
                builder.setItems((CharSequence[]) labels.toArray(new String[0]), new ActionClickListener(0, options, activity)).show();
            }
            case 2 -> {
                // Jump to the start of the current half hour.
                activity.refreshWindow(System.currentTimeMillis() / 1800000L * 1800000L);
                // selectedTime is set after refreshWindow and takes the present moment, not the
                // rounded window start.
                activity.selectedTime = System.currentTimeMillis();
            }
            default -> {
                activity.cache.clear();
                activity.adapter.notifyDataSetChanged();
                activity.reload();
            }
        }
        return unit;
    }
}

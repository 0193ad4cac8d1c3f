/*
 * Runs one of several library screen actions when invoked as a Kotlin Function0, with the kind
 * given at construction picking the action. Every branch works on the stored LibraryActivity. It
 * builds a CloudDvrClient for the current account, closes the screen, switches the media type and
 * reloads, starts a background load through launchLoad, or opens a search dialog whose Search
 * button hands the query to ActionClickListener. All branches except kind 0 return Unit.
 */
package app.iptv;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.elsabex.lite.LibraryActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LibraryActionTask implements Function0<Object> {
    public final int kind;
    public final LibraryActivity activity;

    public LibraryActionTask(LibraryActivity libraryActivity, int kind) {
        this.kind = kind;
        this.activity = libraryActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        LibraryActivity libraryActivity = this.activity;
        switch (this.kind) {
            case 0: {
                // Kind 0 is the only branch that returns a real value: a client bound to the
                // activity's account, which must already be set.
                Account account = libraryActivity.account;
                if (account == null) {
                    x1.g_2.h("account");
                    throw null;
                }
                return new CloudDvrClient(account);
            }
            case 1: {
                int i = LibraryActivity.DEFAULT_INDEX;
                libraryActivity.finish();
                return unit;
            }
            case 2:
                // Kinds 2, 3 and 4 clear the search query and filter before reload, so the new
                // listing is not narrowed by an earlier search; kinds 2 and 4 both pick movie and
                // differ only in loaded being false or true.
                libraryActivity.mediaType = "movie";
                libraryActivity.loaded = false;
                libraryActivity.searchQuery = "";
                libraryActivity.filter = "";
                libraryActivity.reload();
                return unit;
            case 3:
                libraryActivity.mediaType = "series";
                libraryActivity.loaded = false;
                libraryActivity.searchQuery = "";
                libraryActivity.filter = "";
                libraryActivity.reload();
                return unit;
            case 4:
                libraryActivity.mediaType = "movie";
                libraryActivity.loaded = true;
                libraryActivity.searchQuery = "";
                libraryActivity.filter = "";
                libraryActivity.reload();
                return unit;
            case 5: {
                int i = LibraryActivity.DEFAULT_INDEX;
                libraryActivity.launchLoad(new CategoryLoadTask(libraryActivity, null, 5));
                return unit;
            }
            // The typed query is handled by ActionClickListener kind 2 when Search is pressed.
            // Cancel just closes the dialog.
            case 6: {
                int i = LibraryActivity.DEFAULT_INDEX;
                // The EditText is passed to ActionClickListener so that the Search button's
                // handler can reach what was typed.
                TextView tvSearch = new EditText(libraryActivity);
                tvSearch.setSingleLine();
                tvSearch.setHint("Movies or shows");
                new AlertDialog.Builder(libraryActivity).setTitle("Search VOD+").setView(tvSearch)
                        .setPositiveButton("Search", new ActionClickListener(2, libraryActivity, tvSearch))
                        .setNegativeButton("Cancel", null).show();
                return unit;
            }
            // Any kind other than 0 to 6 falls here and loads through LibrarySectionLoader.
            default: {
                int i = LibraryActivity.DEFAULT_INDEX;
                libraryActivity.getClass();
                libraryActivity.launchLoad(new LibrarySectionLoader(libraryActivity, null));
                return unit;
            }
        }
    }
}

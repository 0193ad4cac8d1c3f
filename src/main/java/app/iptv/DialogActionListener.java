/*
 * Acts on a dialog choice, with kind deciding what item and extra hold. Kind 0 launches a guide
 * loading task for a channel and program in the guide's scope; kind 1 opens an episode of a title
 * along with the id of the one after it; kind 2 either plays a channel live or starts a library
 * load, depending on the button; any other kind shows a progress dialog and launches an update
 * install, using item as the coroutine scope.
 */
package app.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.elsabex.lite.GuideActivity;
import com.elsabex.lite.LibraryActivity;
import com.elsabex.lite.PlayerActivity;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final Object item;
    public final Object extra;

    public DialogActionListener(Activity activity, Object item, Object extra, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Object item = this.item;
        String nextEpisodeId = null;
        final Object extra = this.extra;
        final Activity activity = this.activity;
        switch (this.kind) {
            case 0:
                GuideActivity guideActivity = (GuideActivity) activity;
                BuildersKt.launch(guideActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GuideLoadTask(guideActivity, (Channel) item, (Program) extra, null));
                return;
            case 1:
                ArrayList episodes = (ArrayList) extra;
                String episodeId = ((VodEpisode) episodes.get(which)).id;
                // getOrNull gives null past the end, so for the last of 3 episodes (which 2) the
                // next id passed on is an empty string rather than null.
                VodEpisode nextEpisode = (VodEpisode) CollectionsKt.getOrNull(episodes, which + 1);
                if (nextEpisode != null) {
                    nextEpisodeId = nextEpisode.id;
                }
                String nextId = nextEpisodeId == null ? "" : nextEpisodeId;
                LibraryActivity.launchCategory((LibraryActivity) activity, (VodTitle) item, episodeId, nextId, 0L, 8);
                return;
            case 2:
                Channel channel = (Channel) item;
                LibraryActivity libraryActivity = (LibraryActivity) activity;
                // Button 0 plays the channel alone: a one-item list at index 0 is put in AppState
                // before the player starts.
                if (which == 0) {
                    AppState.channels = CollectionsKt.listOf(channel);
                    AppState.channelIndex = 0;
                    libraryActivity.startActivity(new Intent(libraryActivity, PlayerActivity.class).putExtra("live", true));
                    return;
                } else {
                    // Any other button starts a load of the program through the activity instead
                    // of playing live.
                    libraryActivity.launchLoad(new LibraryLoadTask(libraryActivity, channel, (Program) extra, null));
                    return;
                }
            default:
                // Back presses and outside taps don't close it; the dialog is handed to the
                // installer task together with the release.
                AlertDialog progressDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert).setTitle("Downloading " + ((Release) extra).name + "…").setMessage("Starting…").setCancelable(false).show();
                BuildersKt.launch((kotlinx.coroutines.CoroutineScope) item, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateInstaller(activity, progressDialog, (Release) extra, null));
                return;
        }
    }

    /**
     * Shortcut for kind 2.
     */
    public DialogActionListener(Channel channel, LibraryActivity libraryActivity, Program program) {
        kind = 2;
        item = channel;
        activity = libraryActivity;
        extra = program;
    }
}

/*
 * Runnable that performs one of four main-screen actions chosen by kind. 0 hands the activity to
 * MainActivity.onReady, 1 refreshes its UI, and 2 restarts playback of the current item. Any other
 * value may launch the update-check coroutine on the activity's scope.
 */
package app.iptv;

import androidx.media3.exoplayer.ExoPlayer;

import com.elsabex.lite.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import update.UpdateChecker;

public final class MainStartupTask implements Runnable {
    public MainStartupTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        var activity = this.activity;
        switch (kind) {
            case 0 -> MainActivity.onReady(activity);
            case 1 -> activity.refreshUi();
            case 2 -> {
                // Restart the current item from its default position and resume playback.
                final ExoPlayer player = activity.player;
                if (player != null) {
                    // The position argument is media3's C.TIME_UNSET value. When player is null
                    // this branch does nothing.
                    player.seekTo(player.getCurrentMediaItemIndex(), -9223372036854775807L);

                    player.prepare();
                    player.setPlayWhenReady(true);
                }
            }
            default -> {
                final CoroutineScope scope = activity.scope;

                // The update check runs at most once per process.
                if (!UpdateChecker.updateChecked && !StringsKt.isBlank("https://updates.example/app/latest.json")) {
                    // The flag is set before the launch, so a second run of this branch skips the
                    // check even while the first is still in flight.
                    UpdateChecker.updateChecked = true;
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateCheckCoroutine(activity, scope, null));
                }
            }
        }
    }

    public final MainActivity activity;

    public final int kind;
}

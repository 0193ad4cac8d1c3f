package app.iptv;

import com.elsabex.lite.MainActivity;

import common.ErrorFormatter;

public final class MainStartupTask implements Runnable {
    public MainStartupTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * kind 0 signals ready, 1 refreshes the UI, 2 restarts the player, and any other value starts
     * the update check.
     */
    @Override
    public final void run() {
        var activity = this.activity;
        switch (kind) {
            case 0 -> MainActivity.onReady(activity);
            case 1 -> activity.refreshUi();
            case 2 -> {
                // Restart the current item from its default position and resume playback.
                final H.F_2 player = activity.player;
                // Does nothing when no player exists yet.
                if (player != null) {
                    player.g(player.s(), -9223372036854775807L, false);

                    player.I();
                    player.O(true);
                }
            }
            default -> {
                final G1.c_2 scope = activity.scope;

                // The update check runs at most once per process.
                if (!ErrorFormatter.updateCheckStarted && !C1.h_2.x0("https://updates.example/app/latest.json")) {
                    // The flag is set before the coroutine launches, so another run in the same
                    // process cannot start a second check.
                    ErrorFormatter.updateCheckStarted = true;
                    E1.v_2.n(scope, null, new UpdateCheckCoroutine(activity, scope, null), 3);
                }
            }
        }
    }

    public final MainActivity activity;

    public final int kind;
}

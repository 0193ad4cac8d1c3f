/*
 * Reacts to media3 player errors and playback-state changes with delayed retries, stream rebuilds
 * and UI updates, using kind to cast the stored activity to MainActivity or PlayerActivity. Kind 0
 * counts attempts in MainActivity.retryCount and posts MainStartupTask kind 2 or rebuilds the live
 * URL. Other kinds count in PlayerActivity.selectedIndex and post PlayerTask kind 1, rebuild the
 * URL or restart playback. Reaching ready resets the counter. State numbers are media3 constants:
 * 2 buffering, 3 ready, 4 ended.
 */
package app.iptv;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import com.elsabex.lite.LiteApp;
import com.elsabex.lite.MainActivity;
import com.elsabex.lite.PlayerActivity;

import history.WatchHistoryStore;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import java.util.List;

/**
 * Player listener shared by the channel preview (kind 0) and the full-screen
 * player (other kinds). Only playback-state changes and errors do any work;
 * the other callbacks are no-ops.
 */
public final class PlayerEventListener implements Player.Listener {
    /**
     * 0 means the activity is a MainActivity and any other value a PlayerActivity; a mismatch
     * fails at the cast.
     */
    public final int kind;
    public final Activity activity;
    /**
     * The player whose media item is replaced when a live stream is rebuilt after an error.
     */
    public final ExoPlayer player;

    public PlayerEventListener(Activity activity, ExoPlayer player, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.player = player;
    }

    @Override // A.V_2
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override // A.V_2
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override // A.V_2
    public void onMediaMetadataChanged(MediaMetadata metadata) {
    }

    @Override // A.V_2
    public void onShuffleModeEnabledChanged(boolean enabled) {
    }

    @Override // A.V_2
    public void onVideoSizeChanged(VideoSize size) {
    }

    @Override // A.V_2
    public void onPlaybackSuppressionReasonChanged(int reason) {
    }

    @Override // A.V_2
    public void onIsLoadingChanged(boolean loading) {
    }

    @Override // A.V_2
    public void onRenderedFirstFrame() {
    }

    @Override // A.V_2
    public void onIsPlayingChanged(boolean playing) {
    }

    @Override // A.V_2
    public void onMediaItemTransition(MediaItem item, int reason) {
    }

    @Override // A.V_2
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override // A.V_2
    public void onTracksChanged(Tracks tracks) {
    }

    @Override // A.V_2
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override // Player.Listener
    public void onPlayerError(PlaybackException error) {
        x1.g_2.e(error, "error");
        Activity activity = this.activity;
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) activity;
                // retryCount is also advanced by the ended-state retries in d, so both paths draw
                // on one count until d sees state 3.
                int failures = mainActivity.retryCount + 1;
                mainActivity.retryCount = failures;
                Integer num = mainActivity.channelNumber;
                // Worked through: failure 1 retries after 1500 ms; failure 2 rebuilds the stream
                // when a channel number is known and otherwise waits 3000 ms; failures 3 and 4
                // wait 4500 and 6000 ms; failure 5 and later show the hint and stop.
                if (failures != 2 || num == null) {
                    if (failures > 4) {
                        TextView textView = mainActivity.previewHint;
                        if (textView == null) {
                            x1.g_2.h("previewHint");
                            throw null;
                        }
                        textView.setText("Can't play this channel right now");
                        View view = mainActivity.previewHint;
                        if (view == null) {
                            x1.g_2.h("previewHint");
                            throw null;
                        }
                        // 0 is View.VISIBLE, and returning here leaves no further retry scheduled
                        // from this path.
                        view.setVisibility(0);
                        return;
                    }
                    mainActivity.mainHandler.postDelayed(new MainStartupTask(mainActivity, 2), failures * 1500);
                    return;
                }
                // On the second failure, rebuild the stream for the current channel and start over.
                ApiService api = LiteApp.instance.getRepository();
                Account account = mainActivity.account;
                if (account == null) {
                    x1.g_2.h("account");
                    throw null;
                }
                int channelNumber = num;
                api.getClass();
                String liveStreamUrl = ApiService.liveStreamUrl(account, channelNumber, true);
                Uri uri = Uri.parse(liveStreamUrl);
                // The HLS check ignores any query string and letter case: a URL ending in
                // /5.M3U8?t=1 is cut to /5.M3U8 and marked application/x-mpegURL, while any other
                // URL gets no MIME type set.
                String mimeType = StringsKt.endsWith(StringsKt.substringBefore(liveStreamUrl, '?', liveStreamUrl), ".m3u8", true) ? "application/x-mpegURL" : null;
                // Replacing the item, preparing and setting play-when-ready restarts playback from
                // the fresh URL on the same player instance.
                player.setMediaItem(new MediaItem.Builder().setUri(uri).setMimeType(mimeType).build());
                player.prepare();
                player.setPlayWhenReady(true);
                return;
            default:
                PlayerActivity playerActivity = (PlayerActivity) activity;
                // Live content, or any content while AppState.repository is null, goes through the
                // counted retry path; everything else is restarted through startPlayback.
                if (playerActivity.live || AppState.repository == null) {
                    List<Channel> list = AppState.channels;
                    // getOrNull yields null when channelIndex is outside the list, which sends the
                    // error to the delayed-retry path instead of a rebuild.
                    Channel channelInfo = (Channel) CollectionsKt.getOrNull(list, AppState.channelIndex);
                    // selectedIndex is the retry counter here. Trace for a live channel starting
                    // at 0: error 1 waits 1500 ms and sets 1; error 2 rebuilds the URL and sets 2;
                    // errors 3 and 4 wait 4500 and 6000 ms; error 5 shows the message.
                    if (!playerActivity.live || playerActivity.selectedIndex != 1 || channelInfo == null) {
                        int retries = playerActivity.selectedIndex;
                        if (retries >= 4) {
                            playerActivity.showMessage(playerActivity.live ? "This channel isn't available right now" : "This won't play right now. Press Back and try again.", 6000);
                            return;
                        }
                        int next = retries + 1;
                        playerActivity.selectedIndex = next;
                        playerActivity.mainHandler.postDelayed(new PlayerTask(playerActivity, 1), next * 1500);
                        return;
                    }
                    // Incrementing before the rebuild means a further error is no longer at 1 and
                    // falls to the delayed retries.
                    playerActivity.selectedIndex++;
                    LiteApp liteApp = LiteApp.instance;
                    ApiService api2 = android.support.v4.media.session.b_2.b0().getRepository();
                    Account account2 = playerActivity.account;
                    if (account2 == null) {
                        x1.g_2.h("account");
                        throw null;
                    }
                    api2.getClass();
                    String liveStreamUrl2 = ApiService.liveStreamUrl(account2, channelInfo.id, true);
                    Uri uri2 = Uri.parse(liveStreamUrl2);
                    String mimeType2 = StringsKt.endsWith(StringsKt.substringBefore(liveStreamUrl2, '?', liveStreamUrl2), ".m3u8", true) ? "application/x-mpegURL" : null;
                    player.setMediaItem(new MediaItem.Builder().setUri(uri2).setMimeType(mimeType2).build());
                    player.prepare();
                    player.setPlayWhenReady(true);
                    return;
                }
                PlayerActivity.startPlayback(playerActivity, false);
                return;
        }
    }

    @Override // Player.Listener
    public void onPlaybackStateChanged(int state) {
        Activity activity = this.activity;
        int currentKind = this.kind;
        switch (currentKind) {
            case 0:
                MainActivity mainActivity = (MainActivity) activity;
                // Kind 0 acts only on ready (3) and ended (4); every other state returns at once.
                if (state != 3) {
                    if (state != 4) {
                        return;
                    }
                    int retries = mainActivity.retryCount;
                    // Ended playback is retried up to eight times, the first after 300 ms and each
                    // later one after 2000 ms; past that nothing is posted.
                    if (retries < 8) {
                        int next = retries + 1;
                        mainActivity.retryCount = next;
                        mainActivity.mainHandler.postDelayed(new MainStartupTask(mainActivity, 2), next == 1 ? 300L : 2000L);
                        return;
                    }
                    return;
                }
                // Clearing the count lets a later failure start again from the first retry delay;
                // 8 is View.GONE.
                mainActivity.retryCount = 0;
                View view = mainActivity.previewHint;
                if (view != null) {
                    view.setVisibility(8);
                    return;
                } else {
                    x1.g_2.h("previewHint");
                    throw null;
                }
            default:
                PlayerActivity playerActivity = (PlayerActivity) activity;
                // For a VOD only, each state 2 cancels any earlier pendingJob before
                // storing a new DelayedPlaybackStart, so the field always holds the newest job.
                if (state == 2) {
                    // Live content and a null repository skip the delayed start entirely.
                    if (playerActivity.live || AppState.repository == null) {
                        return;
                    }
                    Job job = playerActivity.pendingJob;
                    if (job != null) {
                        job.cancel(null);
                    }
                    // The job is launched in the activity's scope with default start, so it begins
                    // at once and is bound to that scope's lifetime.
                    playerActivity.pendingJob = BuildersKt.launch(playerActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DelayedPlaybackStart(this.player, playerActivity, null));
                    return;
                } else if (state == 3) {
                    // The counter shared with onPlayerError and the ended branch returns to 0, and
                    // 8 is View.GONE for the message view.
                    playerActivity.selectedIndex = 0;
                    View view2 = playerActivity.message;
                    if (view2 == null) {
                        x1.g_2.h("message");
                        throw null;
                    }
                    view2.setVisibility(8);
                    // pendingJob is cancelled but the field itself is left set.
                    Job job2 = playerActivity.pendingJob;
                    if (job2 != null) {
                        job2.cancel(null);
                        return;
                    }
                    return;
                } else if (state != 4) {
                    return;
                } else {
                    // Ended: live streams are retried a few times; otherwise the item is saved and the player closes.
                    if (playerActivity.live) {
                        // Live retries draw on the same selectedIndex counter as onPlayerError, up
                        // to eight of them: 300 ms before the first and 2000 ms before each later
                        // one.
                        int retries = playerActivity.selectedIndex;
                        if (retries >= 8) {
                            return;
                        }
                        int next = retries + 1;
                        playerActivity.selectedIndex = next;
                        playerActivity.mainHandler.postDelayed(new PlayerTask(playerActivity, 1), next == 1 ? 300L : 2000L);
                        return;
                    }
                    // reportSent is set for every non-live ended item before saving and finishing,
                    // whether or not a session exists.
                    playerActivity.reportSent = true;
                    WatchItem watchItem = AppState.playbackSession;
                    if (watchItem != null) {
                        Account account = playerActivity.account;
                        if (account == null) {
                            x1.g_2.h("account");
                            throw null;
                        }
                        // Nothing is saved when AppState.playbackSession is null, but the activity
                        // finishes either way.
                        new WatchHistoryStore(playerActivity, account).save(watchItem, true);
                    }
                    playerActivity.finish();
                    return;
                }
        }
    }

}

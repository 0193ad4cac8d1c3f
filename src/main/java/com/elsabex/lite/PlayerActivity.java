/*
 * Plays either live channels or one on-demand stream full screen with ExoPlayer, as chosen by the
 * "live" intent extra. onCreate binds the views and reads the account and resume position. onStart
 * builds a new player and plays either the current channel from AppState or the URL held in
 * AppState.lastError. onStop reports, saves watch progress and releases the player, so the player
 * exists only between onStart and onStop. In live mode dispatchKeyEvent turns remote keys into
 * channel switches and info-bar toggles, and switchChannel, showInfoBar and updateGuide share
 * AppState.channels and AppState.channelIndex. Delayed work runs as tasks on mainHandler, which
 * onStop and onDestroy clear, and as coroutines in scope, which onDestroy cancels.
 */
package com.elsabex.lite;

import androidx.media3.common.MediaItem;

import text.Strings;
import text.TextUtils2;

import app.media.render.MediaComponentHost;

import coroutines.CoroutineUtils;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import androidx.media3.exoplayer.ExoPlayer;

import playerfactory.PlayerFactory;

import updates.ProgressUpdater;

import report.ReportSession;

import history.WatchHistoryStore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.b_2;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.ui.PlayerView;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.iptv.Account;
import app.iptv.ApiService;
import app.iptv.AccountStore;
import app.iptv.AppState;
import app.iptv.CacheRegistry;
import app.iptv.Channel;
import app.iptv.EpgCacheTask;
import app.iptv.Program;
import app.iptv.PlayerEventListener;
import app.iptv.PlayerTask;
import app.iptv.ReportRecorder;
import app.iptv.SourceFallbackTask;
import app.iptv.WatchItem;

import kotlin.Pair;

import util.ContextFactory;

import collections.CollectionUtils;

import intrinsics.KotlinIntrinsics;

public final class PlayerActivity extends Activity {

    // DPAD center, enter and numpad enter
    public static final Set selectKeyCodes = ContextFactory.setOf(new Integer[]{23, 66, 160});

    // remote keys whose release is swallowed while watching live channels
    public static final Set remoteKeyCodes = ContextFactory.setOf(new Integer[]{19, 20, 166, 167, 23, 66, 160, 21, 22});

    /**
     * Holds every coroutine this activity launches (guide fetches and source fallbacks), so one
     * cancel in onDestroy ends them all.
     */
    public final CoroutineScope scope;

    /**
     * Posts the delayed info-bar, message, channel-switch and long-press tasks on the main thread;
     * onStop and onDestroy clear all of its pending tasks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Account account;

    public PlayerView playerView;

    public ExoPlayer player;

    /**
     * True for channel playback and false for a single on-demand stream; set once in onCreate from
     * the intent and read by nearly every method to pick its branch.
     */
    public boolean live = true;

    /**
     * Position in ms where on-demand playback starts. It comes from saved state or
     * AppState.lastTuneTime, and onStop refreshes it so the next onStart resumes there.
     */
    public long resumePosition;

    /**
     * When non-null, channel changes and stops are passed to its recorder; onStop sends a final
     * stop and then clears it.
     */
    public ReportSession playbackSession;

    public View infoBar;

    public ImageView infoLogo;

    public TextView infoNumber;

    public TextView infoName;

    public TextView infoClock;

    public TextView infoNow;

    public ProgressBar infoProgress;

    public TextView infoNext;

    public TextView message;

    /**
     * The latest guide-refresh coroutine; showInfoBar cancels it before starting another, so only
     * one fetch runs at a time.
     */
    public Job guideJob;

    /**
     * The source-fallback coroutine; startPlayback launches no second one while this is still
     * active.
     */
    public Job playJob;

    /**
     * Within this class it is only cancelled, in onStop.
     */
    public Job pendingJob;

    /**
     * True while a select key is held in live mode, from its first down event until its up event.
     */
    public boolean keyDown;

    public boolean longPressActive;

    /**
     * When true at key-up, the select release does not toggle the info bar; it is cleared at each
     * new press and after each release.
     */
    public boolean skipInfoOnUp;

    public int selectedIndex;

    public AlertDialog alertDialog;

    /**
     * Once true, reportProgress writes no more watch history for this session.
     */
    public boolean reportSent;

    /**
     * Posted once in onStart for on-demand playback only.
     */
    public final ProgressUpdater updateRunnable = new ProgressUpdater(5, this);

    public final PlayerTask toggleInfoRunnable = new PlayerTask(this, 0);

    public final PlayerTask hideMessageRunnable = new PlayerTask(this, 2);

    public final PlayerTask channelSwitchRunnable = new PlayerTask(this, 3);

    public final PlayerTask longPressRunnable = new PlayerTask(this, 4);

    public PlayerActivity() {
        Job parentJob = CoroutineUtils.createParentJob();
        CoroutineDispatcher dispatcher = Dispatchers.getMain();
        // Coroutines in this scope run on the main dispatcher under one parent job. Cancelling the
        // scope in onDestroy stops them all.
        this.scope = CoroutineUtils.createScope(ContextFactory.plus(parentJob, dispatcher));
    }

    /**
     * Launches a SourceFallbackTask that resumes from the current position. It returns without
     * doing anything if a previous attempt is still active, if the player is released (null after
     * onStop), or if AppState.repository is unset.
     */
    public static final void startPlayback(PlayerActivity playerActivity, boolean fallback) {
        Job jobHandle = playerActivity.playJob;
        if (jobHandle == null || !jobHandle.isActive()) {
            ExoPlayer playbackController = playerActivity.player;
            if (playbackController != null) {
                long position = playbackController.getCurrentPosition();
                MediaComponentHost mediaComponentHost = AppState.repository;
                if (mediaComponentHost != null) {
                    // Playback pauses before the task starts; the task receives the player and the
                    // saved position, so it can resume at the same point.
                    playbackController.setPlayWhenReady(false);
                    SourceFallbackTask sourceFallbackTask = new SourceFallbackTask(mediaComponentHost, playerActivity, playbackController, position, fallback, null);
                    CoroutineScope lifecycleScope = playerActivity.scope;
                    playerActivity.playJob = CoroutineUtils.launch$default(lifecycleScope, null, sourceFallbackTask, 3);
                }
            }
        }
    }

    /** The instance form that DelayedPlaybackStart calls. */
    public final void startPlayback(boolean fallback) {
        startPlayback(this, fallback);
    }

    /** Shows a report progress or result message (ReportAction, ReportDialogClickListener). */
    public final void reportMessage(String str) {
        showToast(str);
    }

    /**
     * Fills the guide rows of the info bar from a channel's program list; a null list means no
     * guide data has been loaded yet.
     */
    public final void updateGuide(List list) {
        long now = System.currentTimeMillis();
        Program current = null;
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Program entry = (Program) it.next();
                // The current program is the first entry in list order whose interval covers now,
                // with the start inclusive and the end exclusive.
                if (entry.startMs <= now && entry.endMs > now) {
                    current = entry;
                    break;
                }
            }
        }
        Program next = null;
        if (current != null) {
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                Program entry = (Program) it2.next();
                // The next program is the first entry in list order that starts at or after the
                // current one ends, so the list is assumed to be in time order.
                if (entry.startMs >= current.endMs) {
                    next = entry;
                    break;
                }
            }
        }
        TextView textView = this.infoNow;
        if (textView == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("infoNow");
            throw null;
        }
        // The text depends on three cases: a current program shows its times and title; a null
        // list shows nothing; a loaded list with no current entry shows the no-guide notice.
        textView.setText(current != null ? b_2.G(current.startMs) + " – " + b_2.G(current.endMs) + "   " + current.title : list == null ? "" : "No guide for this channel");
        ProgressBar progressBar = this.infoProgress;
        if (progressBar == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("infoProgress");
            throw null;
        }
        // Visibility 4 (INVISIBLE) keeps the bar's space in the layout when there is no current
        // program.
        progressBar.setVisibility(current != null ? 0 : 4);
        if (current != null) {
            ProgressBar progressBar2 = this.infoProgress;
            if (progressBar2 == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("infoProgress");
                throw null;
            }
            long start = current.startMs;
            long length = current.endMs - start;
            // Elapsed share in thousandths. A program from 0 to 3,600,000 ms with now at 900,000
            // gives 900,000*1000/3,600,000 = 250. A zero-length program is divided by 1 so it
            // never divides by zero.
            progressBar2.setProgress((int) (((now - start) * 1000) / (length < 1 ? 1L : length)));
        }
        TextView textView2 = this.infoNext;
        if (textView2 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("infoNext");
            throw null;
        }
        textView2.setText(next != null ? "Next  " + b_2.G(next.startMs) + "   " + next.title : "");
    }

    /**
     * Shows str for j ms; empty or null text leaves the current message untouched.
     */
    public final void showMessage(String str, long j) {
        if (TextUtils2.isEmpty(str)) {
            return;
        }
        TextView textView = this.message;
        if (textView == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("message");
            throw null;
        }
        textView.setText(str);
        TextView textView2 = this.message;
        if (textView2 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("message");
            throw null;
        }
        textView2.setVisibility(0);
        // Removing before posting restarts the hide timer, so a new message gets its full duration
        // even if an older one was showing.
        this.mainHandler.removeCallbacks(this.hideMessageRunnable);
        this.mainHandler.postDelayed(this.hideMessageRunnable, j);
    }

    /**
     * Tunes the player to the channel at AppState.channelIndex. It does nothing if the index is
     * out of range or the list is empty, and it skips the player step if the player has been
     * released.
     */
    public final void playCurrentChannel() {
        List list = AppState.channels;
        Channel channel = (Channel) CollectionUtils.getOrNull(AppState.channelIndex, list);
        if (channel == null) {
            return;
        }
        int i = channel.id;
        ReportSession playbackSession = this.playbackSession;
        if (playbackSession != null) {
            Account accountLoadAccount = AccountStore.loadAccount();
            ((ReportRecorder) playbackSession.recorder).onPlaybackChanged(accountLoadAccount, Integer.valueOf(i), true);
        }
        this.selectedIndex = 0;
        ExoPlayer playbackController = this.player;
        if (playbackController != null) {
            LiteApp liteApp = LiteApp.instance;
            ApiService streamApi = b_2.b0().getRepository();
            Account account = this.account;
            if (account == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("account");
                throw null;
            }
            // The MIME type is set to HLS only when the part of the URL before '?' ends in .m3u8,
            // compared without case. For example, ".../12.M3U8?t=1" is HLS, while a URL with no
            // such suffix leaves the type null.
            String streamUrl = ApiService.liveStreamUrl(account, i, false);
            Uri uri = Uri.parse(streamUrl);
            String mimeType = Strings.endsWith(TextUtils2.substringBefore(streamUrl, '?'), ".m3u8", true) ? "application/x-mpegURL" : null;
            playbackController.setMediaItem(new MediaItem.Builder().setUri(uri).setMimeType(mimeType).build());
            playbackController.prepare();
            playbackController.setPlayWhenReady(true);
        }
    }

    /**
     * In live mode, key presses become channel and info-bar actions. In on-demand mode they go to
     * the PlayerView controller first. Anything not handled falls through to the default dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        KotlinIntrinsics.checkNotNullParameter(keyEvent, "event");
        if (this.live) {
            Integer keyCode = Integer.valueOf(keyEvent.getKeyCode());
            Set set = selectKeyCodes;
            if (set.contains(keyCode)) {
                int i = 0;
                // Action 0 is a key-down. Only the first down of a press schedules the long-press
                // task after 600 ms; auto-repeat downs are consumed without doing anything else.
                if (keyEvent.getAction() == 0) {
                    if (keyEvent.getRepeatCount() == 0) {
                        this.keyDown = true;
                        this.skipInfoOnUp = false;
                        this.mainHandler.postDelayed(this.longPressRunnable, 600L);
                    }
                    return true;
                }
                if (keyEvent.getAction() == 1) {
                    // On release the pending long-press task is cancelled, so a short press never
                    // runs it.
                    this.mainHandler.removeCallbacks(this.longPressRunnable);
                    this.keyDown = false;
                    this.longPressActive = false;
                    // A short, uncancelled press toggles the bar: if it is already visible the
                    // toggleInfoRunnable task runs at once; otherwise showInfoBar displays it.
                    if (!this.skipInfoOnUp && !keyEvent.isCanceled()) {
                        View view = this.infoBar;
                        if (view == null) {
                            KotlinIntrinsics.throwUninitializedPropertyAccessException("infoBar");
                            throw null;
                        }
                        if (view.getVisibility() == 0) {
                            i = 1;
                        }
                        if (i != 0) {
                            this.toggleInfoRunnable.run();
                        } else {
                            showInfoBar();
                        }
                    }
                    this.skipInfoOnUp = false;
                    return true;
                }
            }
        }
        if (this.live && keyEvent.getAction() == 0) {
            // Up/down and channel up/down move through the channel list in wrap-around steps of
            // one.
            switch (keyEvent.getKeyCode()) {
                case 19:
                    switchChannel(-1);
                    return true;
                case 20:
                    switchChannel(1);
                    return true;
                case 166:
                    switchChannel(1);
                    return true;
                case 167:
                    switchChannel(-1);
                    return true;
                case 21:
                case 22:
                case 165:
                    View view3 = this.infoBar;
                    if (view3 == null) {
                        KotlinIntrinsics.throwUninitializedPropertyAccessException("infoBar");
                        throw null;
                    }
                    // Left and right hide a visible bar through the toggle task, but the info key
                    // (165) always shows or refreshes it.
                    if (view3.getVisibility() == 0 && keyEvent.getKeyCode() != 165) {
                        this.toggleInfoRunnable.run();
                    } else {
                        showInfoBar();
                    }
                    return true;
            }
        }
        // Releases of the remote keys handled above are consumed, so their up events never reach
        // the default handler.
        if (this.live && keyEvent.getAction() == 1) {
            Integer releasedKeyCode = Integer.valueOf(keyEvent.getKeyCode());
            Set set2 = remoteKeyCodes;
            if (set2.contains(releasedKeyCode)) {
                return true;
            }
        }
        // In on-demand mode every key except BACK (4) goes to the PlayerView first, so the
        // playback controls can handle seeking and pausing.
        if (!this.live && keyEvent.getKeyCode() != 4) {
            PlayerView playerView = this.playerView;
            if (playerView == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("view");
                throw null;
            }
            if (playerView.dispatchKeyEvent(keyEvent)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public final void showToast(String str) {
        // Duration 1 is Toast.LENGTH_LONG; the application context is used, so the toast does not
        // depend on this activity's window.
        Toast.makeText(getApplicationContext(), str, 1).show();
    }

    /**
     * Saves on-demand watch progress to WatchHistoryStore. It skips live mode, an already-sent
     * report, a released player, a missing AppState.playbackSession and a position of zero.
     */
    public final void reportProgress() {
        ExoPlayer playbackController;
        if (this.live || this.reportSent || (playbackController = this.player) == null) {
            return;
        }
        WatchItem watchItem = AppState.playbackSession;
        if (watchItem != null && playbackController.getCurrentPosition() > 0) {
            Account account = this.account;
            if (account == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("account");
                throw null;
            }
            WatchHistoryStore watchHistoryStore = new WatchHistoryStore(this, account);
            long position = playbackController.getCurrentPosition();
            long duration = playbackController.getDuration();
            // ExoPlayer reports a negative duration when it is unknown; that case is stored as 0,
            // so history never holds a negative length.
            watchHistoryStore.save(WatchItem.copy$default(watchItem, null, null, position, duration < 0 ? 0L : duration, null, null, null, 999), false);
        }
    }

    /**
     * Shows the info bar for the current channel, starts a guide refresh when needed and restarts
     * the 5-second auto-hide timer. It does nothing when the channel index is out of range.
     */
    public final void showInfoBar() {
        List list = AppState.channels;
        Channel channel = (Channel) CollectionUtils.getOrNull(AppState.channelIndex, list);
        if (channel == null) {
            return;
        }
        View view = this.infoBar;
        if (view == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("infoBar");
            throw null;
        }
        view.setVisibility(0);
        ImageView imageView = this.infoLogo;
        if (imageView == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("infoLogo");
            throw null;
        }
        b_2.i0(imageView, channel.icon);
        TextView textView = this.infoNumber;
        if (textView == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("infoNumber");
            throw null;
        }
        int i = channel.num;
        // When the channel has no positive number, its 1-based list position is shown instead; for
        // example, index 4 shows "5".
        if (i <= 0) {
            i = AppState.channelIndex + 1;
        }
        textView.setText(String.valueOf(i));
        TextView textView2 = this.infoName;
        if (textView2 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("infoName");
            throw null;
        }
        textView2.setText(channel.name);
        TextView textView3 = this.infoClock;
        if (textView3 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("infoClock");
            throw null;
        }
        textView3.setText(b_2.G(System.currentTimeMillis()));
        // The cache entry pairs a fetch time in ms with a program list; any cached list is shown
        // at once, even before a refresh finishes.
        Pair epgCacheEntry = (Pair) CacheRegistry.metaCache.get(channel.id);
        updateGuide(epgCacheEntry != null ? (List) epgCacheEntry.getSecond() : null);
        Job launchedJob = this.guideJob;
        if (launchedJob != null) {
            CoroutineUtils.cancelJob(launchedJob);
        }
        // A new EpgCacheTask is launched only when there is no entry or the entry is older than
        // 300,000 ms (five minutes). The previous guide job has already been cancelled at this
        // point.
        if (epgCacheEntry == null || System.currentTimeMillis() - ((Number) epgCacheEntry.getFirst()).longValue() > 300000) {
            this.guideJob = CoroutineUtils.launch$default(this.scope, null, new EpgCacheTask(channel, this, null), 3);
        }
        this.mainHandler.removeCallbacks(this.toggleInfoRunnable);
        this.mainHandler.postDelayed(this.toggleInfoRunnable, 5000L);
    }

    /**
     * Moves AppState.channelIndex by i and schedules the actual tune after a delay; it does
     * nothing with an empty list.
     */
    public final void switchChannel(int i) {
        int size = AppState.channels.size();
        if (size == 0) {
            return;
        }
        // Java's % keeps the sign of the dividend, so size is added before the second modulo. With
        // 10 channels at index 0 and i = -1, (-1 % 10 + 10) % 10 = 9.
        AppState.channelIndex = (((i + AppState.channelIndex) % size) + size) % size;
        ReportSession playbackSession = this.playbackSession;
        if (playbackSession != null) {
            int channelId = ((Channel) AppState.channels.get(AppState.channelIndex)).id;
            Account accountLoadAccount = AccountStore.loadAccount();
            ((ReportRecorder) playbackSession.recorder).onPlaybackChanged(accountLoadAccount, Integer.valueOf(channelId), true);
        }
        showInfoBar();
        // Each press cancels the pending switch task and reposts it, so a burst of presses less
        // than 350 ms apart runs it only once, for the final index.
        this.mainHandler.removeCallbacks(this.channelSwitchRunnable);
        this.mainHandler.postDelayed(this.channelSwitchRunnable, 350L);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Without a stored account the activity closes before any views are bound; onStart then
        // sees a null playerView and returns.
        super.onCreate(bundle);
        AccountStore accountStore = AccountStore.INSTANCE;
        Account accountLoadAccount = AccountStore.loadAccount();
        if (accountLoadAccount == null) {
            finish();
            return;
        }
        this.account = accountLoadAccount;
        // Flag 128 is WindowManager FLAG_KEEP_SCREEN_ON, which keeps the display on during
        // playback.
        getWindow().addFlags(128);
        setContentView(2131296258);
        this.playerView = (PlayerView) findViewById(2131165333);
        this.infoBar = findViewById(2131165306);
        this.infoLogo = (ImageView) findViewById(2131165308);
        this.infoNumber = (TextView) findViewById(2131165312);
        this.infoName = (TextView) findViewById(2131165309);
        this.infoClock = (TextView) findViewById(2131165307);
        this.infoNow = (TextView) findViewById(2131165311);
        this.infoProgress = (ProgressBar) findViewById(2131165313);
        this.infoNext = (TextView) findViewById(2131165310);
        this.message = (TextView) findViewById(2131165334);
        this.live = getIntent().getBooleanExtra("live", true);
        // A saved position from a recreated activity takes priority. AppState.lastTuneTime is
        // reset right after reading, so it is used for one start only.
        this.resumePosition = bundle != null ? bundle.getLong("position") : AppState.lastTuneTime;
        AppState.lastTuneTime = 0L;
        if (this.live && AppState.channels.isEmpty()) {
            finish();
            return;
        }
        PlayerView playerView = this.playerView;
        if (playerView == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("view");
            throw null;
        }
        // The on-screen controller is enabled only for on-demand playback, because live mode
        // handles keys itself.
        playerView.setUseController(!this.live);
        playerView.setControllerShowTimeoutMs(4000);
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
    }

    @Override
    public final void onDestroy() {
        // A null token removes every pending task on the handler, so none runs against a destroyed
        // activity.
        this.mainHandler.removeCallbacksAndMessages(null);
        CoroutineUtils.cancelScope(this.scope);
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        KotlinIntrinsics.checkNotNullParameter(bundle, "out");
        ExoPlayer playbackController = this.player;
        // After onStop the player is null, so the position stored in onStop is saved instead.
        bundle.putLong("position", playbackController != null ? playbackController.getCurrentPosition() : this.resumePosition);
        super.onSaveInstanceState(bundle);
    }

    /**
     * A new player is created on each start, because onStop releases the old one; the
     * PlayerEventListener is attached before playback begins.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (this.playerView == null) {
            return;
        }
        ExoPlayer playbackControllerCreate = PlayerFactory.create(this, true);
        PlayerView playerView = this.playerView;
        if (playerView == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("view");
            throw null;
        }
        playerView.setPlayer(playbackControllerCreate);
        playbackControllerCreate.addListener(new PlayerEventListener(this, playbackControllerCreate, 1));
        this.player = playbackControllerCreate;
        if (!this.live) {
            this.mainHandler.post(this.updateRunnable);
        }
        if (!this.live) {
            // In on-demand mode the string in AppState.lastError is parsed as the media URI;
            // without it there is nothing to play, so the activity finishes.
            String str = AppState.lastError;
            if (str == null) {
                finish();
                return;
            }
            ExoPlayer playbackController = this.player;
            if (playbackController != null) {
                Uri uri = Uri.parse(str);
                String mimeType = Strings.endsWith(TextUtils2.substringBefore(str, '?'), ".m3u8", true) ? "application/x-mpegURL" : null;
                MediaItem playableItem = new MediaItem.Builder().setUri(uri).setMimeType(mimeType).build();
                long j = this.resumePosition;
                // Starts at resumePosition, so playback resumes where it stopped.
                playbackController.setMediaItem(playableItem, j);
                playbackController.prepare();
                playbackController.setPlayWhenReady(true);
            }
            // AppState.searchQuery is shown as a three-second message; showMessage ignores it when
            // it is empty.
            showMessage(AppState.searchQuery, 3000L);
            return;
        }
        playCurrentChannel();
        showInfoBar();
    }

    /**
     * Tears down in an order that matters: reportProgress must run while the player still exists,
     * and the resume position is read before release() ends the player.
     */
    @Override
    public final void onStop() {
        ReportSession playbackSession = this.playbackSession;
        if (playbackSession != null) {
            List list = AppState.channels;
            Channel channel = (Channel) CollectionUtils.getOrNull(AppState.channelIndex, list);
            // An out-of-range channel index reports a null channel id rather than throwing.
            Integer channelId = channel != null ? Integer.valueOf(channel.id) : null;
            Account accountLoadAccount = AccountStore.loadAccount();
            ((ReportRecorder) playbackSession.recorder).onPlaybackChanged(accountLoadAccount, channelId, false);
        }
        this.playbackSession = null;
        Dialog dialog = this.alertDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.alertDialog = null;
        this.keyDown = false;
        this.skipInfoOnUp = false;
        this.longPressActive = false;
        reportProgress();
        // This clears the info-bar, message, long-press and progress tasks, so none of them fires
        // after the player is released.
        this.mainHandler.removeCallbacksAndMessages(null);
        Job launchedJob = this.pendingJob;
        if (launchedJob != null) {
            CoroutineUtils.cancelJob(launchedJob);
        }
        Job launchedJob2 = this.playJob;
        if (launchedJob2 != null) {
            CoroutineUtils.cancelJob(launchedJob2);
        }
        ExoPlayer playbackController = this.player;
        if (playbackController != null && !this.live) {
            this.resumePosition = playbackController.getCurrentPosition();
        }
        this.mainHandler.removeCallbacks(this.channelSwitchRunnable);
        PlayerView playerView = this.playerView;
        if (playerView == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("view");
            throw null;
        }
        // The view is detached before release(), so it never holds a released player.
        playerView.setPlayer(null);
        ExoPlayer playbackController2 = this.player;
        if (playbackController2 != null) {
            playbackController2.release();
        }
        this.player = null;
        super.onStop();
    }
}

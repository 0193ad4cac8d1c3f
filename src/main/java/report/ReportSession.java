package report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.exoplayer.ExoPlayer;

import app.iptv.Account;
import app.iptv.ClientFactory;
import app.iptv.DelayedPostFunction;
import app.iptv.ReportRecorder;
import app.iptv.SaveReportAction;

import com.elsabex.lite.PlayerActivity;

import kotlin.jvm.functions.Function1;

/**
 * One channel-problem capture from the player: the recorder and the callbacks it shares (also
 * named PlaybackSession, V1.o_2 and V1.Holder by its callers).
 */
public final class ReportSession {
    public final Object app;
    public final Object player;
    public final Account account;
    public final Integer channelId;
    public final Object handler = new Handler(Looper.getMainLooper());
    public final Function1 callback;
    public final Object listener;
    public final Object recorder;

    public ReportSession(PlayerActivity activity, ExoPlayer player, Account account, int channelId, Function1 callback) {
        this.app = activity.getApplicationContext();
        this.player = player;
        this.account = account;
        this.channelId = channelId;
        this.callback = callback;
        this.listener = new SaveReportAction(this, 0);
        this.recorder = new ReportRecorder(new ClientFactory(0), new SaveReportAction(this, 1), new DelayedPostFunction(this), new SaveReportAction(this, 2), new SaveReportAction(this, 3));
    }
}

/*
 * Records a short, redacted log capture while one channel plays, as evidence for a problem report.
 * start checks ownership and saves blank evidence. It then subscribes to the log source, with each
 * line going to add, and schedules stop after 30 seconds. stop cancels both, sets a flag from how
 * the run went, joins the kept lines, saves the evidence and hands it to onFinished. add and
 * onPlaybackChanged end the capture early when the account or playback changes. Every entry point
 * is synchronized on this object, because they share lines, evidence, owner and the handles.
 */
package app.iptv;

import kotlin.Result.Failure;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.ui.UiUtils;

public final class ReportRecorder {
    /**
     * Returns the current account; it is compared with owner on each line, at start and at stop to
     * detect account switches.
     */
    public final ClientFactory accountProvider;
    /**
     * Called once with a line callback; it returns a Function0 that, when invoked, ends the
     * subscription.
     */
    public final SaveReportAction logSource;
    /**
     * Called with a delay in milliseconds and a task; it returns a Function0 that, when invoked,
     * cancels the pending task.
     */
    public final DelayedPostFunction scheduler;
    public final SaveReportAction saveEvidence;
    public final SaveReportAction onFinished;
    /**
     * Formatted lines, oldest first. add keeps their total length, counting one separator per
     * line, at or below 3500 characters.
     */
    public final ArrayDeque lines = new ArrayDeque();
    public boolean recording;
    public Account owner;
    public ReportEvidence evidence;
    public Function0 lineSubscription;
    public Function0 timeout;
    /**
     * Set when a capture ends early; it forces the flag that stop computes to false.
     */
    public boolean interrupted;
    /**
     * Clock reading at start in milliseconds; line timestamps and the 30000 ms check in stop are
     * measured from it.
     */
    public long startedAt;

    public ReportRecorder(ClientFactory clientFactory, SaveReportAction logSource, DelayedPostFunction delayedPostFunction, SaveReportAction saveEvidence, SaveReportAction onFinished) {
        ElapsedRealtimeFunction clock = ElapsedRealtimeFunction.INSTANCE;
        this.accountProvider = clientFactory;
        this.logSource = logSource;
        this.scheduler = delayedPostFunction;
        this.saveEvidence = saveEvidence;
        this.onFinished = onFinished;
    }

    public final synchronized void add(String line) {
        Intrinsics.checkNotNullParameter(line, "line");
        if (this.recording) {
            // An account switch during the capture stops it at once, and the current line is
            // dropped.
            if (!Intrinsics.areEqual(this.accountProvider.invoke(), this.owner)) {
                this.interrupted = true;
                stop();
                return;
            }
            // Redact URLs and non-printable characters before keeping the line.
            Pattern compile = Pattern.compile("https?://\\S+", 66);
            Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
            String replaceAll = compile.matcher(line).replaceAll("<url>");
            Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
            Pattern compile2 = Pattern.compile("[^\\x20-\\x7E]");
            Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
            // Every character outside printable ASCII, including tab and newline, becomes a space,
            // so each stored line stays on one row of the joined log.
            String replaceAll2 = compile2.matcher(replaceAll).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(replaceAll2, "replaceAll(...)");
            // The 240-character cap is applied after redaction, so placeholders count toward it.
            String truncated = StringsKt.take(replaceAll2, 240);
            // Integer division: 2999 ms after start gives the prefix "+2s ".
            long elapsedSeconds = (((Number) ElapsedRealtimeFunction.INSTANCE.invoke()).longValue() - this.startedAt) / 1000;
            ArrayDeque lines = this.lines;
            lines.addLast("+" + elapsedSeconds + "s " + truncated);
            // Drop the oldest lines until the log fits in 3500 characters.
            while (true) {
                Iterator it = lines.iterator();
                int total = 0;
                while (it.hasNext()) {
                    // The +1 stands for each line's newline; for example, lines of 99 and 199
                    // characters count as 300.
                    total += ((String) it.next()).length() + 1;
                }
                // The sum is recomputed on each pass, so one new line can push out several old
                // ones. A single new line is always well under 3500 characters, so the loop ends
                // with at least the newest line kept.
                if (total > 3500) {
                    lines.removeFirst();
                } else {
                    return;
                }
            }
        }
    }

    public final synchronized void stop() {
        ReportEvidence reportEvidence;
        // Guarded by recording, so the timeout, a playback change, add and start can all call it,
        // but only the first call has any effect.
        if (this.recording) {
            this.recording = false;
            try {
                Function0 subscription = this.lineSubscription;
                if (subscription != null) {
                    // Failures while unsubscribing or cancelling are swallowed, so the evidence is
                    // still finalized and saved.
                    subscription.invoke();
                }
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
            this.lineSubscription = null;
            try {
                Function0 pendingTimeout = this.timeout;
                if (pendingTimeout != null) {
                    pendingTimeout.invoke();
                }
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
            this.timeout = null;
            ReportEvidence current = this.evidence;
            Intrinsics.checkNotNull(current);
            // The flag is true only if there was no interruption, the same account is still
            // current and at least 30000 ms have passed. For example, the timeout firing at 30 s
            // gives true, and a channel change at 10 s gives false. Lines are joined with
            // newlines.
            ReportEvidence finished = ReportEvidence.copy$default(current, !this.interrupted && Intrinsics.areEqual(this.accountProvider.invoke(), this.owner) && ((Number) ElapsedRealtimeFunction.INSTANCE.invoke()).longValue() - this.startedAt >= 30000L, false, CollectionsKt.joinToString(this.lines, "\n", "", "", -1, "...", null), 47);
            this.evidence = finished;
            this.owner = null;
            // owner and lines are reset before the save and the callback run, so the recorder is
            // ready for a new start whatever they do.
            this.lines.clear();
            Object result;
            try {
                this.saveEvidence.invoke(finished);
                result = Unit.INSTANCE;
            } catch (Throwable th) {
                result = ResultKt.createFailure(th);
            }
            SaveReportAction callback = this.onFinished;
            // If saving the final evidence fails, onFinished receives a further copy of it instead
            // of the unsaved version.
            if (result instanceof Failure) {
                reportEvidence = ReportEvidence.copy$default(finished, false, false, null, 111);
            } else {
                reportEvidence = finished;
            }
            callback.invoke(reportEvidence);
        }
    }

    public final synchronized void onPlaybackChanged(Account account, Integer channelId, boolean playing) {
        if (this.recording) {
            ReportEvidence reportEvidence = this.evidence;
            if (reportEvidence != null) {
                // Switching to another channel, or to none, replaces the evidence with a changed
                // copy before deciding whether to stop.
                if (channelId == null || channelId.intValue() != reportEvidence.streamId) {
                    this.evidence = ReportEvidence.copy$default(reportEvidence, false, true, null, 95);
                }
                // Recording continues only while the same account is playing the recorded stream.
                // For example, pausing (playing false) on the right channel still ends the
                // capture.
                if (Intrinsics.areEqual(account, this.owner) && channelId != null && channelId.intValue() == reportEvidence.streamId && playing) {
                    return;
                }
                this.interrupted = true;
                stop();
            }
        }
    }

    public final synchronized boolean start(Account owner, int channelId, ReportCategory reportProblem) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        // Refuses, with no state changed, when already recording, for a channel id of zero or
        // less, or when owner is not the current account.
        if (this.recording || channelId <= 0 || !Intrinsics.areEqual(this.accountProvider.invoke(), owner)) {
            return false;
        }
        this.owner = owner;
        this.startedAt = ((Number) ElapsedRealtimeFunction.INSTANCE.invoke()).longValue();
        this.interrupted = false;
        this.lines.clear();
        String ownerKey = UiUtils.ownerKey(owner);
        String id = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(id, "toString(...)");
        ReportEvidence reportEvidence = new ReportEvidence(ownerKey, id, channelId, reportProblem, false, false, "");
        this.evidence = reportEvidence;
        Object result;
        try {
            this.saveEvidence.invoke(reportEvidence);
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // If saving the blank evidence fails, owner and evidence are rolled back and nothing is
        // subscribed.
        if (result instanceof Failure) {
            this.owner = null;
            this.evidence = null;
            return false;
        }
        // Set before subscribing because the log source may deliver lines, or trigger stop, during
        // the call itself; add ignores lines while recording is false.
        this.recording = true;
        try {
            Function0 subscription = (Function0) this.logSource.invoke((Function1) line -> {
                add((String) line);
                return Unit.INSTANCE;
            });
            // If the capture already stopped during subscription, the new handle is invoked at
            // once instead of being stored; the timeout handle below is treated the same way.
            if (this.recording) {
                this.lineSubscription = subscription;
            } else {
                subscription.invoke();
            }
            if (this.recording) {
                // Schedule a callback 30 seconds into the recording.
                Function0 pendingTimeout = (Function0) this.scheduler.invoke(30000L, (Function0) () -> {
                    stop();
                    return Unit.INSTANCE;
                });
                if (this.recording) {
                    this.timeout = pendingTimeout;
                } else {
                    pendingTimeout.invoke();
                }
            }
        } catch (Exception e) {
            this.interrupted = true;
            stop();
            return false;
        }
        // Can be false without an exception when the capture was stopped during setup.
        return this.recording;
    }
}

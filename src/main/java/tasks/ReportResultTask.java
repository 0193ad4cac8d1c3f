/*
 * Runs once with a finished report send's result and passes a single message to the callback. A
 * failure gives its exception's message, or a fixed fallback, followed by a retry hint. Any other
 * result gives a confirmation quoting it.
 */
package tasks;

import kotlin.Result;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.ObjectRef;

/** Turns a report send result (a report id, or a Result.Failure) into the player's message. */
public final class ReportResultTask implements Runnable {
    public final ObjectRef accountRef;
    public final Function1 callback;
    public final Object result;

    public ReportResultTask(ObjectRef accountRef, Function1 callback, Object result) {
        this.accountRef = accountRef;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        if (result instanceof Result.Failure) {
            String message = ((Result.Failure) result).exception.getMessage();
            // A failure whose exception has a null message falls back to the fixed text, and the
            // retry hint is added in either case.
            callback.invoke((message != null ? message : "Unable to send channel report. Please try again.")
                    + " The report is saved: hold OK to retry it.");
        } else {
            // A successful kotlin Result is held as the bare value, so its string form is the
            // reference shown.
            callback.invoke("Report sent. Reference: " + result);
        }
    }
}

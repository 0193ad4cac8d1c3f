/*
 * Forwards every uncaught exception unchanged to the handler installed before it; context is kept
 * but not used here.
 */
package core;

import android.content.Context;

/** The app's default handler for uncaught exceptions: hands each crash on to the previous handler. */
public final class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        // An earlier app's handler is skipped, so handlers never chain up one per application.
        this.previous = previous instanceof ExceptionHandler ? ((ExceptionHandler) previous).previous : previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        if (previous != null) {
            previous.uncaughtException(thread, error);
        } else {
            // With no previous handler, it prints a report in the style of the JVM's default
            // output.
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            error.printStackTrace();
        }
    }
}

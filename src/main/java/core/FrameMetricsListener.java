/*
 * Accumulates frame counts from callbacks so other threads can read them.
 */
package core;

import android.view.Window;

/** Counts a window's frames and the slow ones (over 16.7 ms). */
public final class FrameMetricsListener implements Window.OnFrameMetricsAvailableListener {
    public volatile int frames, slowFrames;

    @Override
    public void onFrameMetricsAvailable(Window window, android.view.FrameMetrics metrics, int dropCount) {
        // dropCount frames were skipped before this callback, so they count toward frames.
        frames += 1 + dropCount;
        // TOTAL_DURATION is in nanoseconds, so 16,700,000 is 16.7 ms.
        if (dropCount > 0 || metrics.getMetric(android.view.FrameMetrics.TOTAL_DURATION) > 16_700_000L) slowFrames++;
    }
}

/*
 * Static shared registry: windows are weak keys, so a collected window drops its listener entry.
 * handler starts null.
 */
package core;

import android.os.Handler;
import android.view.Window;

import java.util.Map;
import java.util.WeakHashMap;

/** The frame-metrics listeners of the open windows and the thread their callbacks run on. */
public final class FrameMetrics {
    public static Handler handler;
    public static final Map<Window, Window.OnFrameMetricsAvailableListener> listeners = new WeakHashMap<>();

    private FrameMetrics() {}
}

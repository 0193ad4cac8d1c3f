/*
 * Measures latency on a worker thread and reports each row to NetworkActivity's main thread. With
 * a gateway, it runs the system ping and reads the reply times from its output. Then, for each
 * location row, it times three connections to port 443. Every row update goes through show(),
 * which drops the update once activity.generation no longer equals this run's id or the run is
 * cancelled. That way a stale run never writes over a newer one. The last post ends the run on
 * screen.
 */
package core;

import android.view.View;
import android.widget.TextView;

import com.elsabex.lite.NetworkActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A ping run on NetworkActivity's test executor: the gateway (three pings), then each location (three timed connections). */
public final class RouterTestRunnable implements Runnable {
    /**
     * Captures the reply time in a ping line, as 12.3 from "time=12.3 ms".
     */
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");
    private final NetworkActivity activity;
    private final String gateway;
    private final int id;
    private final RouterTest test;

    public RouterTestRunnable(NetworkActivity activity, String gateway, int id, RouterTest test) {
        this.activity = activity;
        this.gateway = gateway;
        this.id = id;
        this.test = test;
    }

    @Override
    public void run() {
        if (gateway != null) {
            show(activity.routerText, "Router \u00b7 Checking\u2026", 0xffffffff);
            List<Double> times = new ArrayList<>();
            try {
                // -c 3 sends three requests and -W 1 waits at most one second for each. Merging
                // stderr lets one reader drain all the output. Storing the process in test lets a
                // cancel stop it.
                test.process = new ProcessBuilder("ping", "-c", "3", "-W", "1", gateway).redirectErrorStream(true).start();
                BufferedReader lines = new BufferedReader(new InputStreamReader(test.process.getInputStream()));
                // Reading ends when ping exits or is stopped, because its output then reaches its
                // end.
                for (String line; (line = lines.readLine()) != null; ) {
                    Matcher m = TIME.matcher(line);
                    if (m.find()) times.add(Double.parseDouble(m.group(1)));
                }
            } catch (IOException | NumberFormatException ignored) {
                // no ping program, or it was stopped: the replies so far count
            }
            rate(activity.routerText, "Router", times);
        }
        // labels and hosts are read with the row's index, so there must be no more rows than
        // entries.
        for (int i = 0; i < activity.locationRows.length && !test.cancelled; i++) {
            show(activity.locationRows[i], RouterTest.labels[i] + " \u00b7 Checking\u2026", 0xffffffff);
            List<Double> times = new ArrayList<>();
            for (int k = 0; k < 3 && !test.cancelled; k++) {
                // The clock starts before the proxy lookup and the socket creation, so both count
                // in the time.
                long start = System.nanoTime();
                Proxy proxy = proxy(RouterTest.hosts[i]);
                // Storing the socket in test lets a cancel close it; try-with-resources closes it
                // after each attempt.
                try (Socket socket = test.socket = new Socket(proxy)) {
                    // Through a proxy, the proxy resolves the host.
                    socket.connect(proxy.type() == Proxy.Type.DIRECT ? new InetSocketAddress(RouterTest.hosts[i], 443)
                            : InetSocketAddress.createUnresolved(RouterTest.hosts[i], 443), 1000);
                    // Converts nanoseconds to milliseconds. Attempts that fail, or that pass the
                    // 1000 ms connect limit, add no time.
                    times.add((System.nanoTime() - start) / 1e6);
                } catch (IOException | IllegalArgumentException ignored) {
                    // no reply
                }
            }
            rate(activity.locationRows[i], RouterTest.labels[i], times);
        }
        activity.mainHandler.post(() -> {
            // Only the run that is still current resets the screen, so a cancelled or replaced run
            // leaves the newer run's state alone.
            if (activity.generation != id || test.cancelled) return;
            activity.routerTest = null;
            activity.progressView.setVisibility(View.GONE);
            if (activity.running) {
                activity.running = false;
                activity.runButton.setText("Run connection test");
            }
        });
    }

    /** The proxy the system uses for HTTPS to this host (none unless one is set). */
    private static Proxy proxy(String host) {
        List<Proxy> proxies = ProxySelector.getDefault().select(URI.create("https://" + host));
        // Only the first proxy the selector returns is used.
        return proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
    }

    /** Good when all three replies came within 150 ms on average; Slow with fewer replies or a longer average. */
    private void rate(TextView row, String label, List<Double> times) {
        if (test.cancelled) return;
        if (times.isEmpty()) {
            show(row, label + " \u00b7 No reply", 0xffff6b6b);
            return;
        }
        double sum = 0;
        for (double t : times) sum += t;
        // Example: 40, 60 and 80 ms average 60 with three replies, so the row shows Good. 120 and
        // 200 ms average 160 from two replies, so it shows Slow with "(2/3 replies)".
        long average = Math.round(sum / times.size());
        boolean good = times.size() >= 3 && average <= 150;
        // Colours are ARGB: green for Good and orange for Slow, while no reply shows red above.
        show(row, String.format(Locale.US, "%s \u00b7 %s \u00b7 %d ms%s", label, good ? "Good" : "Slow", average,
                times.size() < 3 ? " (" + times.size() + "/3 replies)" : ""), good ? 0xff6bd66b : 0xffffae35);
    }

    /** Shows the text on the main thread, unless this run was cancelled or replaced by then. */
    private void show(TextView row, String text, int color) {
        activity.mainHandler.post(() -> {
            if (activity.generation != id || test.cancelled) return;
            row.setText(text);
            row.setTextColor(color);
        });
    }
}

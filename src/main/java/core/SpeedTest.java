/*
 * Estimates download speed on a worker thread and reports it to NetworkActivity. The call is
 * created up front and held in task, so a cancel can stop it at any point, which makes execute or
 * read throw. The result is posted to the main thread. It is shown only if this test is still the
 * screen's activeTest and is not cancelled, and it then starts the router test.
 */
package core;

import com.elsabex.lite.LiteApp;
import com.elsabex.lite.NetworkActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** The download test: one download of up to 22 MB from Cloudflare's speed host over the app's client, as an estimate in Mbps. */
public final class SpeedTest implements Runnable {
    public static final long BYTES = 22_000_000;
    public volatile boolean cancelled;
    public final Task task;
    private final NetworkActivity activity;

    /** The download's call, which a cancel cancels. */
    public static final class Task {
        public final Call handle;

        Task(Call handle) {
            this.handle = handle;
        }
    }

    public SpeedTest(NetworkActivity activity) {
        this.activity = activity;
        task = new Task(LiteApp.instance.getHttpClient().newCall(
                new Request.Builder().url("https://speed.cloudflare.com/__down?bytes=" + BYTES).build()));
    }

    @Override
    public void run() {
        String result;
        // The clock starts before the request, so connection setup and the wait for headers count
        // in the time.
        long start = System.nanoTime(), bytes = 0;
        try (Response response = task.handle.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[64 * 1024];
            // Stops at the end of the body or once BYTES have been counted. The check comes before
            // each read, so the total can pass BYTES by less than one 64 KB buffer.
            for (int n; bytes < BYTES && (n = in.read(buffer)) != -1; ) bytes += n;
            // Example: 22,000,000 bytes in 4 s is 176,000,000 bits over 4 s, which gives 44.0
            // Mbps. The one-millisecond floor avoids dividing by zero.
            double seconds = Math.max(1e-3, (System.nanoTime() - start) / 1e9);
            result = String.format(Locale.US, "Download \u2248 %.1f Mbps", bytes * 8 / seconds / 1e6);
        } catch (IOException e) {
            result = "Speed test failed: " + e.getMessage();
        }
        String text = result;
        activity.mainHandler.post(() -> {
            if (activity.activeTest != this || cancelled) return;
            activity.activeTest = null;
            activity.speedText.setText(text);
            activity.startRouterTest();
        });
    }
}

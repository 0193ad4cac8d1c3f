/*
 * Helpers for Robolectric tests that launch activities from intents and run the main looper with
 * time passing. Each loop step advances the looper's clock and then sleeps for real time, so IO
 * threads can deliver results that the looper then runs. Other helpers read a view tree's visible
 * text, or draw it with any showing dialog into a bitmap or PNG. The activity tests and the start
 * runner use these helpers.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: launch an activity, run the main looper with time going on, read and draw the screen. */
public final class Screen {
    private Screen() {}

    /** Saves a signed-in account as the app keeps it (prefs "lite"), for starting past Login. */
    public static void signIn(String username, String password) {
        // commit() writes synchronously, so the account is stored before any activity is launched.
        RuntimeEnvironment.getApplication().getSharedPreferences("lite", Context.MODE_PRIVATE).edit()
                .putString("server", "https://media-host.example:8443").putString("user", username)
                .putString("pass", password).commit();
    }

    /** Creates, starts and resumes the activity of the intent. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name its component explicitly; its class is loaded by name and built
        // through setup().
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for this long of its clock, in 100 ms steps with real pauses for IO threads. */
    public static void run(long millis) throws InterruptedException {
        // Each step moves the clock 100 ms and sleeps 50 ms, so 250 ms runs 3 steps, 300 ms of
        // looper time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s of real time). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 500 steps of 20 ms looper time plus 20 ms sleep: up to 10 s of looper time before it
        // fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs the main looper, without moving its clock, until the condition holds (at most 6 s of real time). */
    public static void settle(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            // idle() runs only tasks already due, so delayed work, such as a hide timer, does not
            // fire.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The activity that the app started last (and not yet taken), launched; or null. */
    public static Activity next() throws ClassNotFoundException {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started or the intent has no explicit component.
        return started == null || started.getComponent() == null ? null : launch(started);
    }

    /** A list dialog's items, each followed by '|'. */
    public static String items(android.app.AlertDialog dialog) {
        android.widget.ListAdapter adapter = dialog.getListView().getAdapter();
        StringBuilder out = new StringBuilder();
        // Each item is appended through its toString.
        for (int i = 0; i < adapter.getCount(); i++) out.append(adapter.getItem(i)).append('|');
        return out.toString();
    }

    /** The visible text of a view tree, one line per text view or described view (an empty field shows its hint in brackets). */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The visible text of the activity and of its latest dialog, if one is showing. */
    public static String text(Activity activity) {
        String text = text(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) text += "-- dialog --\n" + text(dialog.getWindow().getDecorView());
        return text;
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // An empty field with hint "Email" shows as "[Email]"; an empty view with no hint adds
            // no line.
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) text = "[" + textView.getHint() + "]";
            if (text.length() > 0) out.append(text).append('\n');
        } else if (view.getContentDescription() != null) {
            out.append(view.getContentDescription()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the activity, and its latest dialog over it if one is showing, into a PNG file. */
    public static void png(Activity activity, File file) throws Exception {
        Bitmap bitmap = draw(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Bitmap top = draw(dialog.getWindow().getDecorView());
            // The dialog is drawn centred over the activity's bitmap.
            new Canvas(bitmap).drawBitmap(top, (bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f, null);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The view drawn into a bitmap (laid out at the screen size first if it is not yet). */
    public static Bitmap draw(View view) {
        // A view not yet laid out has width 0, so it is measured and laid out exactly at the
        // display size; otherwise createBitmap would get a zero size.
        if (view.getWidth() == 0) {
            android.util.DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

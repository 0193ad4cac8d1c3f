package example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandInServer;
import support.Screen;

/**
 * The start (the host's part only): starts the stand-in server, opens the launcher activity (or
 * -Dstart.activity=<class> with -Dstart.extras=name=value,..., whole numbers passed as int, true and
 * false as booleans, a value @file read from that file), follows
 * the activities it opens, then prints the screen's text and writes target/start.png.
 * -Dstart.account=user/password saves a signed-in account first; -Dstart.seconds sets how long
 * each screen runs (default 6).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        String account = System.getProperty("start.account", "");
        // Splitting with a limit of 2 keeps any further '/' in the password.
        if (account.contains("/")) Screen.signIn(account.split("/", 2)[0], account.split("/", 2)[1]);
        // Seconds become looper milliseconds: the default 6 gives 6000 per screen.
        long millis = Long.parseLong(System.getProperty("start.seconds", "6")) * 1000;

        Activity activity = Screen.launch(intent(System.getProperty("start.activity", ""), System.getProperty("start.extras", "")));
        Screen.run(millis);
        // Follows hand-offs only while the current activity is finishing and another was started,
        // for example a Home that finishes into Login.
        for (Activity next; activity.isFinishing() && (next = Screen.next()) != null; ) {
            activity = next;
            Screen.run(millis);
        }
        System.out.println("== " + activity.getClass().getName() + "\n" + Screen.text(activity));
        Screen.png(activity, new File("target/start.png"));
        System.out.println("== screen drawn to target/start.png");
    }

    private static Intent intent(String activity, String extras) throws java.io.IOException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        if (activity.isEmpty()) {
            // The launcher activity is found through the package manager by its MAIN/LAUNCHER
            // filter, then named explicitly because Screen.launch needs a component.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(pkg, launcher.activityInfo.name);
        } else {
            // A leading dot is relative to the package: ".HomeActivity" becomes pkg +
            // ".HomeActivity".
            intent = new Intent().setClassName(pkg, activity.startsWith(".") ? pkg + activity : activity);
        }
        for (String pair : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            // Pairs without '=' are skipped, including the single empty piece left by an empty
            // property.
            if (kv.length < 2) continue;
            // A value "@path" is replaced by that file's contents, decoded with the platform
            // charset.
            if (kv[1].startsWith("@")) kv[1] = new String(java.nio.file.Files.readAllBytes(new File(kv[1].substring(1)).toPath()));
            // At most 9 digits always fits in an int, so "123" becomes an int while "1234567890"
            // stays a string.
            if (kv[1].matches("-?\\d{1,9}")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else if (kv[1].matches("true|false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        return intent;
    }
}

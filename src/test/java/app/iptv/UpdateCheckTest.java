/*
 * Drives the Settings update menu of a HomeActivity against StandInServer. Before each test the
 * server and recorded dialogs are reset, the shared check flag is cleared and an account is saved.
 * Checks start through MenuClickListener item 0 and sign-out through item 1. Results are awaited
 * with Screen.settle on a dialog, toast, started-activity or flag condition. The tests cover the
 * update offer, manifests that end as up to date, the verified hand-off to the installer, failed
 * downloads and sign-out.
 */
package app.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.elsabex.lite.HomeActivity;
import com.elsabex.lite.LoginActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;
import support.Screen;
import update.UpdateChecker;

/** Settings: check for updates and install, sign out; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * The key in the manifest overrides map: the server matches on host and path, so the key has
     * no scheme.
     */
    private static final String LATEST = "updates.example/app/latest.json";
    private StandInServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        ShadowAlertDialog.reset();
        // Cleared before Home is built, because a flag still set by an earlier test would keep
        // this test's checks from starting.
        UpdateChecker.updateChecked = false;
        AccountStore.saveAccount(new Account("https://media-host.example:8443", "demo", "demo123"));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Lets an install reach the installer; AppScreensTest shows that without this the
        // unknown-sources settings screen opens instead.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void checkForUpdates() {
        new MenuClickListener(0, home).onClick(null, 0);
    }

    /**
     * Waits until any dialog has been recorded. Because it does not check which dialog that is,
     * callers reset ShadowAlertDialog before a second check, or they would get the earlier dialog
     * back at once.
     */
    private AlertDialog offer() throws InterruptedException {
        Screen.settle("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static MockResponse manifest(String json) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json);
    }

    @Test
    public void aNewerReleaseIsOfferedWithItsNotes() throws Exception {
        checkForUpdates();
        AlertDialog dialog = offer();
        assertEquals("Update available: 1.1", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Faster guide loading."));
        // Waits for the running check to end and clear the flag; a second check started earlier
        // would not run.
        Screen.settle("the flag cleared", () -> !UpdateChecker.updateChecked);
        // Another check can run after this one.
        ShadowAlertDialog.reset();
        checkForUpdates();
        offer();
    }

    @Test
    public void noUpdateForTheSameVersionAnotherPackageHttpOrAHigherMinSdk() throws Exception {
        // In order: the same versionCode as the installed app, another package, an apk over plain
        // http, and a minSdk above the device's. Each must end as up to date, with no offer.
        String[] manifests = {
            "{\"packageName\":\"com.elsabex.lite\",\"versionCode\":1,\"versionName\":\"1.0\",\"apkUrl\":\"https://updates.example/app/lite-1.1.apk\"}",
            "{\"packageName\":\"com.other.app\",\"versionCode\":9,\"versionName\":\"9\",\"apkUrl\":\"https://updates.example/app/lite-1.1.apk\"}",
            "{\"packageName\":\"com.elsabex.lite\",\"versionCode\":9,\"versionName\":\"9\",\"apkUrl\":\"http://updates.example/app/lite-1.1.apk\"}",
            "{\"packageName\":\"com.elsabex.lite\",\"versionCode\":9,\"versionName\":\"9\",\"minSdk\":99,\"apkUrl\":\"https://updates.example/app/lite-1.1.apk\"}",
        };
        for (String json : manifests) {
            server.overrides.put(LATEST, manifest(json));
            // Cleared so the wait below matches this round's toast and not the previous round's.
            ShadowToast.reset();
            checkForUpdates();
            Screen.settle("the up-to-date message", () -> "LiveTV+ Lite is up to date".equals(ShadowToast.getTextOfLatestToast()));
            // The next round's check would not start while the flag is still set.
            Screen.settle("the flag cleared", () -> !UpdateChecker.updateChecked);
        }
        // Null means that no dialog appeared in any of the four rounds.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void installDownloadsChecksAndHandsTheApkToTheInstaller() throws Exception {
        checkForUpdates();
        offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends once any activity start has been recorded; getNextStartedActivity then
        // takes it off the queue.
        Screen.settle("the installer", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // A content URI from the app's updates authority with a read grant, so the installer can
        // open a file in the app's private cache.
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.elsabex.lite.updates", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded file stays under cache/updates for the installer to read.
        assertTrue(new File(home.getCacheDir(), "updates/update.apk").length() > 0);
    }

    @Test
    public void aWrongChecksumOrAFailedDownloadInstallsNothing() throws Exception {
        // A manifest that carries its own sha256. The test expects the download to fail
        // verification, the failure dialog to mention the checksum, no installer to start and no
        // update.apk to be left in cache.
        server.overrides.put(LATEST, manifest("{\"packageName\":\"com.elsabex.lite\",\"versionCode\":2,\"versionName\":\"1.1\","
                + "\"apkUrl\":\"https://updates.example/app/lite-1.1.apk\",\"releaseNotes\":\"n\",\"sha256\":\""
                + "0000000000000000000000000000000000000000000000000000000000000000\"}"));
        checkForUpdates();
        offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.settle("the error", () -> "Update failed".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("checksum"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(new File(home.getCacheDir(), "updates/update.apk").exists());

        // Drops the checksum override so the default manifest comes back, and resets dialogs so
        // offer() waits for a new offer instead of returning the failure dialog.
        server.reset();
        ShadowAlertDialog.reset();
        // A 500 for the apk file itself; the failure dialog must appear and no installer may
        // start.
        server.overrides.put("updates.example/app/lite-1.1.apk", new MockResponse().setResponseCode(500));
        checkForUpdates();
        offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.settle("the error", () -> "Update failed".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void signOutClearsTheAccountAndCachesAndOpensLogin() {
        // A non-null value, so the null assertion below proves that sign-out cleared the cache.
        CacheRegistry.genres = java.util.Collections.emptyList();
        // Item 1 of the same menu signs out: the account is removed, caches are emptied, Login
        // opens and Home finishes.
        new MenuClickListener(0, home).onClick(null, 1);
        assertNull(AccountStore.loadAccount());
        assertNull(CacheRegistry.genres);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}

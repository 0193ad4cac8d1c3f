/*
 * Opens AppDirectoryActivity, UltvAppsActivity and AppUpdateActivity one at a time through open,
 * which destroys the previous screen first. It checks their text, buttons and started intents
 * against StandInServer. The shadow package manager plays the device's part: setUp allows install
 * requests, install adds a launchable package, and archive decides what the downloaded update file
 * reports and which signer the running app has. Downloads land in cache/updates, which cached
 * reads. FileProvider's static root map is cleared around every test so each test uses its own
 * cache folder. Waits go through Screen.settle, and started takes recorded activity starts off the
 * queue.
 */
package com.elsabex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;

import r1.AppListLoader;
import r1.ReleaseInfo;
import stubs.StandInServer;
import support.Screen;

/** The app screens: AppDirectory, UltvApps and AppUpdate against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    /**
     * The directory's list address; one app's feed is this address plus "/", its package and
     * "/latest.json", as FEED shows.
     */
    private static final String APPS = "https://apps.zeta.example/epg/v1/apps";
    private static final String FEED = APPS + "/com.zeta.sports/latest.json";
    /**
     * A valid release of the app itself, with versionCode 2, minSdk 21 and an https apk; tests
     * build refused variants from it by replacing text.
     */
    private static final String RELEASE = "{\"packageName\":\"com.elsabex.lite\",\"versionCode\":2,\"versionName\":\"1.1\","
            + "\"minSdk\":21,\"apkUrl\":\"https://updates.example/app/lite-1.1.apk\",\"releaseNotes\":\"Faster guide loading.\"}";
    private StandInServer server;
    private ShadowPackageManager packages;
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Allowed by default; one test turns it off to reach the settings path.
        packages.setCanRequestPackageInstalls(true);
        forgetFileProviderRoots();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        // Cleared again so later test classes do not inherit this test's roots.
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots of its first call in a static map, but each test has its own cache folder. */
    private static void forgetFileProviderRoots() throws Exception {
        // A private field read by reflection; if it cannot be found, getDeclaredField throws and
        // every test fails in setUp.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Only one screen is alive at a time; tearDown destroys the last one.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(type, intent).setup();
        // The cast holds because the controller was just built from type.
        return (T) controller.get();
    }

    private static Intent sports(String pkg, String feed) {
        // The extras UltvAppsActivity reads: the target package, its display name and its feed
        // address. Tests pass null for package or feed to check that the screen refuses them.
        return new Intent().putExtra("package", pkg).putExtra("name", "ZETA Sports").putExtra("feed", feed);
    }

    private static Intent started(Activity activity) throws InterruptedException {
        // Waits until some activity start is recorded, then takes it off the queue so the next
        // call sees a later start.
        Screen.settle("a started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertInstaller(Intent intent) {
        // Checks the hand-off shared by every install: a view intent with the package-archive
        // type, the updates authority and a read grant.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.elsabex.lite.updates", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** The header's back button: the first view of the screen's first row. */
    private static View headerBack(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Depends on the header being the screen root's first child and the back button being the
        // header's first child; changing that layout order breaks this lookup.
        return ((ViewGroup) root.getChildAt(0)).getChildAt(0);
    }

    private static File cached(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "updates/" + name);
    }

    private static SigningInfo signers(String hex) {
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info)).setSignatures(new Signature[] {new Signature(hex)});
        return info;
    }

    /** What the package manager reads from the downloaded APK, and the installed app's signers. */
    private void archive(String pkg, long versionCode, String signer) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(versionCode);
        info.signingInfo = signers(signer);
        // Keyed by the path AppUpdateActivity downloads to, so reading that file returns this
        // package name, version and signer.
        packages.setPackageArchiveInfo(cached("app-update.apk").getAbsolutePath(), info);
        // The running app's signer is always 0a0b here, so an archive signed 0a0b matches it and
        // one signed 0c0d does not.
        packages.getInternalMutablePackageInfo("com.elsabex.lite").signingInfo = signers("0a0b");
    }

    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // Installs the package and gives it a launcher activity named pkg.Main, so a launch intent
        // for it resolves and Open can start it.
        packages.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void theDirectoryListsTheAppsRefreshesAndARowOpensTheApp() throws Exception {
        AppDirectoryActivity directory = open(AppDirectoryActivity.class, new Intent());
        // Three rows from the server's default directory answer.
        Screen.settle("the app list", () -> directory.list.getChildCount() == 3);
        assertEquals("3 apps available. Select one to install or open it.", text(directory.status));
        directory.list.getChildAt(0).performClick();
        Intent intent = shadowOf(directory).getNextStartedActivity();
        // A row opens the app screen with its package, its name and the feed address built from
        // the package.
        assertEquals(UltvAppsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.zeta.sports", intent.getStringExtra("package"));
        assertEquals("ZETA Sports", intent.getStringExtra("name"));
        assertEquals(FEED, intent.getStringExtra("feed"));

        // The key is host and path only, so this same address now lists one app.
        server.overrides.put("apps.zeta.example/epg/v1/apps", new MockResponse().setBody("{\"apps\":[{\"package\":\"com.zeta.news\",\"name\":\"ZETA News\"}]}"));
        directory.refreshButton.performClick();
        // Disabled while the refresh runs; the waits below rely on it being enabled again when the
        // load ends.
        assertFalse(directory.refreshButton.isEnabled());
        Screen.settle("the new list", () -> directory.list.getChildCount() == 1);
        assertEquals("ZETA News", text((TextView) directory.list.getChildAt(0)));
        directory.backButton.performClick();
        assertTrue(directory.isFinishing());
    }

    @Test
    public void aStaleOrFailedDirectoryLoadShowsNoRows() throws Exception {
        AppDirectoryActivity directory = open(AppDirectoryActivity.class, new Intent());
        // The button is enabled again once the first load has ended.
        Screen.settle("the app list", () -> directory.refreshButton.isEnabled());
        // A load that a later one has overtaken drops its result.
        new AppListLoader(directory, APPS, directory.generation - 1, 0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The three rows of the current load are still there.
        assertEquals(3, directory.list.getChildCount());

        // With server.down the refresh fails, and the list is emptied instead of keeping the old
        // rows.
        server.down = true;
        directory.refreshButton.performClick();
        Screen.settle("the error", () -> directory.refreshButton.isEnabled());
        assertEquals(0, directory.list.getChildCount());
        assertEquals("ZETA Apps could not be loaded. Select Refresh to try again.", text(directory.status));
    }

    @Test
    public void installDownloadsTheAppWithProgressAndOpensTheInstaller() throws Exception {
        UltvAppsActivity ultv = open(UltvAppsActivity.class, sports("com.zeta.sports", FEED));
        assertEquals("Install ZETA Sports", text(ultv.actionButton));
        // The update button is hidden while the app is not installed.
        assertEquals(View.GONE, ultv.updateButton.getVisibility());
        ultv.actionButton.performClick();
        assertInstaller(started(ultv));
        // Progress ends at 100 and the apk is saved under the package's name.
        assertEquals(100, ultv.progress.getProgress());
        assertTrue(cached("com.zeta.sports.apk").isFile());
        // Back from the installer without the app installed.
        controller.pause().resume();
        // Resuming while the package is still absent reports that the install was not finished.
        assertEquals("Installation was not completed. Select Install to try again.", text(ultv.status));
    }

    @Test
    public void installWithoutPermissionGoesToSettingsAndGoesOnOnReturn() throws Exception {
        packages.setCanRequestPackageInstalls(false);
        UltvAppsActivity ultv = open(UltvAppsActivity.class, sports("com.zeta.sports", FEED));
        ultv.actionButton.performClick();
        Intent settings = started(ultv);
        // Without permission the screen opens the unknown-sources settings for this app's own
        // package.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.elsabex.lite", settings.getDataString());
        controller.pause().resume();
        assertEquals("Installation permission was not granted. Select Install to try again.", text(ultv.status));

        // A second try goes to settings again; once permission is granted, coming back to the
        // screen goes on to the installer without another click.
        ultv.actionButton.performClick();
        started(ultv);
        packages.setCanRequestPackageInstalls(true);
        controller.pause().resume();
        assertInstaller(started(ultv));
    }

    @Test
    public void anInstalledAppOpensAndOffersTheFeedsNewerVersion() throws Exception {
        // Version 1 is older than the feed's release, so an update is offered; version 3 in the
        // next test is not.
        install("com.zeta.sports", 1);
        UltvAppsActivity ultv = open(UltvAppsActivity.class, sports("com.zeta.sports", FEED));
        // The check made on opening is silent: it changes the button and the status but starts
        // nothing.
        Screen.settle("the silent check", () -> "Update now".equals(text(ultv.updateButton)));
        assertEquals("Version 1.2 is available.", text(ultv.status));
        assertEquals("Open ZETA Sports", text(ultv.actionButton));
        assertNull(shadowOf(ultv).getNextStartedActivity());

        ultv.actionButton.performClick();
        // Open launches the installed package through its launcher activity.
        assertEquals("com.zeta.sports", shadowOf(ultv).getNextStartedActivity().getComponent().getPackageName());
        ultv.updateButton.performClick();
        assertInstaller(started(ultv));
    }

    @Test
    public void anUpToDateAppIsNotDownloadedAndAFailedFeedSaysSo() throws Exception {
        install("com.zeta.sports", 3);
        UltvAppsActivity ultv = open(UltvAppsActivity.class, sports("com.zeta.sports", FEED));
        // Waits for the silent check made on opening before starting a user check.
        Screen.settle("the silent check", () -> ultv.updateButton.isEnabled());
        ultv.updateButton.performClick();
        Screen.settle("the check", () -> ultv.updateButton.isEnabled());
        assertEquals("ZETA Sports is up to date.", text(ultv.status));
        assertEquals("Check for updates", text(ultv.updateButton));
        // An app that is up to date is never downloaded.
        assertFalse(cached("com.zeta.sports.apk").exists());

        server.down = true;
        // Resuming runs the silent check again, this time against the down server.
        controller.pause().resume();
        Screen.settle("the silent check", () -> ultv.updateButton.isEnabled());
        assertEquals("Could not check for updates.", text(ultv.status));
        // A user check with the server down reports a failed download and starts nothing.
        ultv.updateButton.performClick();
        Screen.settle("the check", () -> ultv.updateButton.isEnabled());
        assertEquals("The download failed. Try again.", text(ultv.status));
        assertNull(shadowOf(ultv).getNextStartedActivity());
    }

    @Test
    public void aBadOrOwnPackageNameClosesTheAppScreen() {
        // Refused package names: one without a dot, one whose first part starts with a digit, the
        // app's own package, and none at all. Each screen is already finishing right after create.
        for (String pkg : new String[] {"example", "1a.b", "com.elsabex.lite", null}) {
            assertTrue(pkg, Robolectric.buildActivity(UltvAppsActivity.class, sports(pkg, FEED)).create().get().isFinishing());
        }
        // A missing feed also closes the screen.
        assertTrue(Robolectric.buildActivity(UltvAppsActivity.class, sports("com.zeta.sports", null)).create().get().isFinishing());
    }

    @Test
    public void theUpdateScreenDownloadsVerifiesAndOpensTheInstaller() throws Exception {
        // A matching archive: the app's package, the release's versionCode 2 and the running app's
        // signer.
        archive("com.elsabex.lite", 2, "0a0b");
        AppUpdateActivity update = open(AppUpdateActivity.class, new Intent().putExtra("release", RELEASE));
        // Opening the screen starts the download without a click, and it ends at the installer.
        assertInstaller(started(update));
        // The status joins the version line and the release notes with a newline.
        assertEquals("Version 1.1 is ready to install.\nFaster guide loading.", text(update.statusText));
        assertEquals("Install update", text(update.downloadButton));
        assertEquals(100, update.progressBar.getProgress());
        assertTrue(cached("app-update.apk").isFile());
    }

    @Test
    public void theUpdateScreenRefusesAnotherVersionPackageSignerOrSdkAndRetries() throws Exception {
        // older sets versionCode 1; newSdk replaces every "21" in RELEASE, which here occurs only
        // in minSdk, so minSdk becomes 99.
        String older = RELEASE.replace("\"versionCode\":2", "\"versionCode\":1"), newSdk = RELEASE.replace("21", "99");
        // Each row is release, archive package, archive versionCode and archive signer. The rows
        // cover an archive version other than the release's, another package, another signer, a
        // release and archive both at version 1, and a minSdk above the device's.
        String[][] refused = {{RELEASE, "com.elsabex.lite", "3", "0a0b"}, {RELEASE, "com.other.app", "2", "0a0b"},
            {RELEASE, "com.elsabex.lite", "2", "0c0d"}, {older, "com.elsabex.lite", "1", "0a0b"}, {newSdk, "com.elsabex.lite", "2", "0a0b"}};
        for (String[] apk : refused) {
            archive(apk[1], Long.parseLong(apk[2]), apk[3]);
            AppUpdateActivity update = open(AppUpdateActivity.class, new Intent().putExtra("release", apk[0]));
            Screen.settle("the check", () -> update.downloadButton.isEnabled());
            // The status text is also the assertion message, so a failure shows what the screen
            // said.
            assertTrue(text(update.statusText), text(update.statusText).contains(" is not a valid update"));
            assertEquals("Download update", text(update.downloadButton));
            assertNull(shadowOf(update).getNextStartedActivity());
            // A refused file is deleted from cache.
            assertFalse(cached("app-update.apk").exists());
        }
        // A retry on one screen: after the first attempt ends, the archive is set to match, and
        // Download update must reach the installer.
        AppUpdateActivity update = open(AppUpdateActivity.class, new Intent().putExtra("release", RELEASE));
        Screen.settle("the check", () -> update.downloadButton.isEnabled());
        archive("com.elsabex.lite", 2, "0a0b");
        update.downloadButton.performClick();
        assertInstaller(started(update));
    }

    @Test
    public void aReleaseTakesTheFirstOfTheDevicesAbisWithAnHttpsApk() throws Exception {
        String json = "{\"versionCode\":2,\"versionName\":\"1.1\",\"apkUrl\":\"https://a/all.apk\",\"variants\":{"
                + "\"x86_64\":{\"apkUrl\":\"https://a/x86_64.apk\"},\"arm64-v8a\":{\"apkUrl\":\"http://a/arm64.apk\"},"
                + "\"armeabi-v7a\":{\"apkUrl\":\"https://a/arm.apk\"}}}";
        // The device's ABIs are tried in order and the first with an https variant wins. The first
        // device gets x86_64. On the second, arm64-v8a's http address is skipped, so armeabi-v7a
        // wins. With only mips, no variant applies and the top-level apkUrl is used.
        assertEquals("https://a/x86_64.apk", new ReleaseInfo(json, new String[] {"x86_64", "armeabi-v7a"}).apkUrl);
        assertEquals("https://a/arm.apk", new ReleaseInfo(json, new String[] {"arm64-v8a", "armeabi-v7a"}).apkUrl);
        assertEquals("https://a/all.apk", new ReleaseInfo(json, new String[] {"mips"}).apkUrl);
    }

    @Test
    public void anUnreadableReleaseOrAFailedDownloadIsSaid() throws Exception {
        String http = RELEASE.replace("https://updates", "http://updates");
        // A missing release, one with no fields and one with an http apk all leave the screen
        // idle, with Download disabled.
        for (String release : new String[] {null, "{}", http}) {
            AppUpdateActivity update = open(AppUpdateActivity.class, new Intent().putExtra("release", release));
            assertEquals("This update is unavailable. Check for updates again.", text(update.statusText));
            assertFalse(update.downloadButton.isEnabled());
        }
        // A 500 for the apk: the button comes back for a retry and no installer starts.
        server.overrides.put("updates.example/app/lite-1.1.apk", new MockResponse().setResponseCode(500));
        AppUpdateActivity update = open(AppUpdateActivity.class, new Intent().putExtra("release", RELEASE));
        Screen.settle("the failure", () -> update.downloadButton.isEnabled());
        assertEquals("Version 1.1 could not be downloaded. Tap Download update to try again.", text(update.statusText));
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void backAndTheHeadersLeaveTheScreens() {
        // An empty release is enough here, since only leaving the screen is checked.
        AppUpdateActivity update = open(AppUpdateActivity.class, new Intent().putExtra("release", "{}"));
        // Back, and the header's back button on both screens, finish the screen.
        update.onBackPressed();
        assertTrue(update.isFinishing());
        AppUpdateActivity again = open(AppUpdateActivity.class, new Intent().putExtra("release", "{}"));
        headerBack(again).performClick();
        assertTrue(again.isFinishing());
        UltvAppsActivity ultv = open(UltvAppsActivity.class, sports("com.zeta.sports", FEED));
        headerBack(ultv).performClick();
        assertTrue(ultv.isFinishing());
    }
}

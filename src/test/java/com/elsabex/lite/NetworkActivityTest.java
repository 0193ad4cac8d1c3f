package com.elsabex.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.widget.Button;
import android.widget.TextView;

import app.iptv.Account;
import app.iptv.AccountStore;

import java.net.InetAddress;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

import stubs.StandInServer;
import support.Screen;

/** The speed and ping page, the VPN page and the BuiltinVpn service, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NetworkActivityTest {
    private StandInServer server;
    private ActivityController<NetworkActivity> page;
    /**
     * Null while no service is running; stopVpn clears it so tearDown does not destroy the service
     * twice.
     */
    private ServiceController<BuiltinVpn> vpn;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        AccountStore.saveAccount(new Account("https://media-host.example:8443", "demo", "demo123"));
        // Static fields outlive a test, so a status left by an earlier test would break the first
        // assertion on the VPN page.
        BuiltinVpn.running = false;
        BuiltinVpn.status = "Ashburn VPN \u00b7 Disconnected";
    }

    @After
    public void tearDown() throws Exception {
        // The service is stopped before the page is destroyed.
        if (vpn != null) stopVpn();
        if (page != null) page.pause().stop().destroy();
    }

    /**
     * The vpnSettings extra chooses between the VPN page (true) and the connection test page
     * (false).
     */
    private NetworkActivity open(boolean vpnPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkActivity.class).putExtra("vpnSettings", vpnPage);
        page = Robolectric.buildActivity(NetworkActivity.class, intent).setup();
        return page.get();
    }

    /**
     * Matches on the start of the text because some labels carry state, such as "Auto-connect:
     * Ashburn"; a missing button fails the test with an AssertionError.
     */
    private static Button button(NetworkActivity activity, String text) {
        ArrayList<Button> buttons = new ArrayList<>();
        NetworkActivity.collectButtons(activity.getWindow().getDecorView(), buttons);
        for (Button b : buttons) if (b.getText().toString().startsWith(text)) return b;
        throw new AssertionError("no button " + text);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Runs BuiltinVpn from this start intent, as Android would, until it has connected or failed. */
    private BuiltinVpn runVpn(Intent start) throws Exception {
        // Start id 1 is the service's first command; the notification action below is sent with
        // start id 2.
        vpn = Robolectric.buildService(BuiltinVpn.class, start).create().startCommand(0, 1);
        // A status ending in Authorizing… or Connecting… is still in progress; any other text
        // means the service has connected or failed.
        Screen.waitFor("the VPN's status", () -> !BuiltinVpn.status.matches(".*(Authorizing|Connecting)\u2026"));
        return vpn.get();
    }

    /** Destroys the service, as Android does after stopSelf, and waits for the tunnel to go down. */
    private void stopVpn() throws Exception {
        vpn.destroy();
        vpn = null;
        Screen.waitFor("the tunnel down", () -> !BuiltinVpn.running);
    }

    private static Intent vpnStart() {
        return new Intent(RuntimeEnvironment.getApplication(), BuiltinVpn.class);
    }

    @Test
    public void aConnectionTestShowsTheSpeedThenTheGatewayAndTheNineLocations() throws Exception {
        // A Wi-Fi network whose default route goes through this machine.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(network, wifi);
        LinkProperties links = new LinkProperties();
        links.addRoute(new RouteInfo(new IpPrefix("0.0.0.0/0"), InetAddress.getLoopbackAddress(), null));
        shadowOf(cm).setLinkProperties(network, links);

        NetworkActivity a = open(false);
        // The label changes to Stop test as soon as the test starts, and running stays true until
        // the whole run ends.
        a.runButton.performClick();
        assertEquals("Stop test", text(a.runButton));
        Screen.waitFor("the end of the run", () -> !a.running);
        assertTrue(text(a.speedText), text(a.speedText).matches("Download \u2248 [0-9.]+ Mbps"));
        assertTrue(server.log.contains("speed.cloudflare.com GET /__down?bytes=22000000"));
        // Without a ping program (as here) the gateway gives no reply.
        assertTrue(text(a.routerText), text(a.routerText).matches("Router \u00b7 (Good \u00b7 \\d+ ms|No reply)"));
        // All nine location rows, numbered 1 to 9, must report Good with a time in ms.
        for (int i = 0; i < 9; i++) assertTrue(text(a.locationRows[i]).matches("Location " + (i + 1) + " \u00b7 Good \u00b7 \\d+ ms"));
        assertEquals("Run connection test", text(a.runButton));
    }

    @Test
    public void stopAndLeavingCancelAndASecondRunWaits() throws Exception {
        NetworkActivity a = open(false);
        a.runButton.performClick();
        // No ping run starts while the speed test runs.
        a.startRouterTest();
        assertNull(a.routerTest);
        a.runButton.performClick();
        assertEquals("Test cancelled.", text(a.speedText));
        assertEquals("Run connection test", text(a.runButton));
        assertFalse(a.running);

        // Stopped during the ping run: rows not done say Cancelled and stay so.
        a.runButton.performClick();
        // The run is stopped once the ping stage has begun, after the speed result is shown.
        Screen.waitFor("the ping run", () -> a.routerTest != null);
        a.runButton.performClick();
        assertTrue(text(a.speedText).startsWith("Download"));
        assertEquals("Location 9 \u00b7 Cancelled", text(a.locationRows[8]));
        // Rows that were cancelled still say so after 500 ms, so a late ping result does not
        // overwrite them.
        Screen.run(500);
        assertEquals("Location 9 \u00b7 Cancelled", text(a.locationRows[8]));

        a.runButton.performClick();
        // Leaving the screen during a run cancels it and explains why in the note; the page is
        // destroyed here and cleared so tearDown skips it.
        page.pause().stop();
        assertFalse(a.running);
        assertEquals("Test cancelled.", text(a.speedText));
        assertEquals("Test stopped when leaving this screen. No partial report sent.", text(a.noteText));
        page.destroy();
        page = null;
    }

    @Test
    public void choosingAshburnAsksPermissionThenConnectsAndDisconnectStops() throws Exception {
        NetworkActivity a = open(true);
        assertEquals("Ashburn VPN \u00b7 Disconnected", text(a.statusText));
        button(a, "VPN locations").performClick();
        // Item 0 of the locations dialog asks for VPN permission with request code 701.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(701, asked.requestCode);
        // With a null prepare result, VpnService.prepare reports that permission is already
        // granted, so the OK result leads to starting BuiltinVpn.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BuiltinVpn.class.getName(), start.getComponent().getClassName());

        BuiltinVpn service = runVpn(start);
        assertEquals("Ashburn VPN \u00b7 Connected", BuiltinVpn.status);
        assertTrue(server.log.contains("apps.zeta.example POST /epg/v1/vpn/lease"));
        button(a, "Refresh VPN status").performClick();
        assertEquals("Ashburn VPN \u00b7 Connected", text(a.statusText));

        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Connected to Ashburn", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's first action, sent back to the service as start id 2, makes it stop
        // itself; destroying it then returns the status to Disconnected.
        service.onStartCommand(shadowOf(shown.actions[0].actionIntent).getSavedIntent(), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        stopVpn();
        assertEquals("Ashburn VPN \u00b7 Disconnected", BuiltinVpn.status);
    }

    @Test
    public void aRefusedSessionOrABadLeaseFails() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        AccountStore.saveAccount(new Account("https://media-host.example:8443", "old", "old123"));
        // The old account's session is refused, so the connect ends in Authorization failed.
        runVpn(vpnStart());
        assertEquals("Ashburn VPN \u00b7 Authorization failed", BuiltinVpn.status);
        stopVpn();
        AccountStore.saveAccount(new Account("https://media-host.example:8443", "demo", "demo123"));

        JSONObject lease = new JSONObject().put("address", "10.77.1.2/32").put("expires", System.currentTimeMillis() / 1000 + 3600)
                .put("serverPublicKey", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=").put("endpoint", "ashburn.vpn.zeta.example:51820");
        // The second lease copies the first, changes the address and adds an 8200-character note.
        JSONObject tooLong = new JSONObject(lease.toString()).put("address", "10.77.0.2/32").put("note", "x".repeat(8200));
        for (JSONObject refused : new JSONObject[]{lease, tooLong}) {
            server.overrides.put("apps.zeta.example/epg/v1/vpn/lease", new MockResponse().setBody(refused.toString()));
            runVpn(vpnStart());
            assertEquals("Ashburn VPN \u00b7 Authorization failed", BuiltinVpn.status);
                stopVpn();
        }
    }

    @Test
    public void theLeaseIsRenewedAMinuteBeforeItEnds() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        // The lease expires 62 s from now, so renewing a minute before its end asks for a new
        // lease about two seconds after connecting.
        JSONObject lease = new JSONObject().put("address", "10.77.0.9/32").put("expires", System.currentTimeMillis() / 1000 + 62)
                .put("serverPublicKey", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=").put("endpoint", "ashburn.vpn.zeta.example:51820");
        server.overrides.put("apps.zeta.example/epg/v1/vpn/lease", new MockResponse().setBody(lease.toString()));
        runVpn(vpnStart());
        assertEquals("Ashburn VPN \u00b7 Connected", BuiltinVpn.status);
        // A second lease call in the log shows the renewal, and the status stays Connected across
        // it.
        Screen.waitFor("a renewal", () -> server.log.stream().filter(l -> l.endsWith("/epg/v1/vpn/lease")).count() >= 2);
        assertEquals("Ashburn VPN \u00b7 Connected", BuiltinVpn.status);
    }

    @Test
    public void autoConnectIsKeptAndConnectsOnTheNextAppStart() throws Exception {
        SharedPreferences options = RuntimeEnvironment.getApplication().getSharedPreferences("vpn-options", 0);
        // With ashburnAuto saved as true, opening the VPN page starts BuiltinVpn without a click.
        options.edit().putBoolean("ashburnAuto", true).commit();
        ShadowVpnService.setPrepareResult(null);
        NetworkActivity a = open(true);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BuiltinVpn.class.getName(), start.getComponent().getClassName());

        Button toggle = button(a, "Auto-connect");
        assertEquals("Auto-connect: Ashburn", text(toggle));
        toggle.performClick();
        assertEquals("Auto-connect: Off", text(toggle));
        // Each read uses the opposite default, so a missing key would fail the check instead of
        // passing.
        assertFalse(options.getBoolean("ashburnAuto", true));
        toggle.performClick();
        assertEquals("Auto-connect: Ashburn", text(toggle));
        assertTrue(options.getBoolean("ashburnAuto", false));
    }
}

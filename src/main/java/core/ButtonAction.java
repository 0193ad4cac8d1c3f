/*
 * Dispatches NetworkActivity button presses by id and reads and writes the activity's shared test
 * state (running, activeTest, runButton). An id without a case, such as 2, does nothing.
 */
package core;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.VpnService;

import com.elsabex.lite.BuiltinVpn;
import com.elsabex.lite.NetworkActivity;

/** NetworkActivity's buttons: 0 back, 1 run or stop the connection test, 3 VPN locations, 4 refresh the VPN status. */
public final class ButtonAction implements Runnable {
    private final NetworkActivity activity;
    private final int id;

    public ButtonAction(NetworkActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        NetworkActivity a = activity;
        switch (id) {
            case 0:
                a.onBackPressed();
                break;
            case 1:
                // A press while running acts as Stop: both tests are cancelled and the flag and
                // label are reset, so the next press starts a new run.
                if (a.running) {
                    a.cancelTest();
                    a.cancelRouterTest();
                    a.running = false;
                    a.runButton.setText("Run connection test");
                    break;
                }
                // The speed test runs first; it starts the ping test when it ends.
                a.running = true;
                a.runButton.setText("Stop test");
                a.speedText.setText("Testing download speed\u2026");
                // The test is stored in activeTest before it is queued on testExecutor, so the
                // activity holds a reference to the test while it runs.
                a.activeTest = new SpeedTest(a);
                a.testExecutor.execute(a.activeTest);
                break;
            case 3:
                new AlertDialog.Builder(a).setTitle("VPN locations").setItems(new String[]{"Ashburn"}, (dialog, which) -> {
                    // Android asks for the VPN permission first; its OK result (request 701) starts the VPN.
                    Intent permission = VpnService.prepare(a);
                    // A null result from prepare means permission was already granted, so the VPN
                    // starts at once.
                    if (permission != null) a.startActivityForResult(permission, 701);
                    else BuiltinVpn.start(a);
                    // The status refresh runs on both branches, straight after the permission
                    // prompt or the start is requested.
                    a.refreshTask.run();
                }).show();
                break;
            case 4:
                a.refreshTask.run();
                break;
        }
    }
}

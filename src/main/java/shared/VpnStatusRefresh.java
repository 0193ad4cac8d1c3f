package shared;

import com.elsabex.lite.BuiltinVpn;
import com.elsabex.lite.NetworkActivity;

/** NetworkActivity's status refresh: shows the VPN service's status once. */
public final class VpnStatusRefresh implements Runnable {
    private final NetworkActivity activity;

    public VpnStatusRefresh(NetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.statusText.setText(BuiltinVpn.status);
    }
}

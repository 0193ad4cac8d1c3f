package shared;

import com.elsabex.lite.BuiltinVpn;
import com.elsabex.lite.NetworkActivity;

/** NetworkActivity's status refresh (the shrunk build's kind 9): shows the VPN service's status once. */
public final class Storage implements Runnable {
    private final NetworkActivity activity;

    public Storage(int kind, NetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.statusText.setText(BuiltinVpn.status);
    }
}

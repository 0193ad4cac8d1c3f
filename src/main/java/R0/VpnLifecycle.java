package R0;

import com.elsabex.lite.BuiltinVpn;
import com.wireguard.android.backend.Tunnel;

/** BuiltinVpn's tunnel as the tunnel library sees it. */
public final class VpnLifecycle implements Tunnel {
    private final BuiltinVpn service;

    public VpnLifecycle(BuiltinVpn service) {
        this.service = service;
    }

    @Override public String getName() { return "ashburn"; }

    /** A tunnel that goes down while the service is not stopping (the system took the VPN away) stops the service. */
    @Override public void onStateChange(Tunnel.State state) {
        if (state == Tunnel.State.DOWN && !service.stopping) service.stopSelf();
    }
}

// SCAFFOLD (compile only): issue 15 replaces this class with the real one.
package R0;

import com.elsabex.lite.BuiltinVpn;

public final class VpnLifecycle {
    public VpnLifecycle(BuiltinVpn service) {}
}

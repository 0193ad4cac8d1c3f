// SCAFFOLD (compile only): issue 15 replaces this class with the real one.
package r1;

import com.elsabex.lite.BuiltinVpn;

public final class VpnTask implements Runnable {
    public VpnTask(BuiltinVpn service, int kind) {}

    @Override
    public void run() {}
}

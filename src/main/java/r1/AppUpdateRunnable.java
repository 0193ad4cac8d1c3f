// SCAFFOLD (compile only): issue 14 replaces this class with the real one.
package r1;

import com.elsabex.lite.AppUpdateActivity;

public final class AppUpdateRunnable implements Runnable {
    public AppUpdateRunnable(AppUpdateActivity activity, int kind) {}

    @Override
    public void run() {}
}

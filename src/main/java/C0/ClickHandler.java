// SCAFFOLD (compile only): issue 14 replaces this class with the real one.
package C0;

import android.view.View;

import com.elsabex.lite.AppUpdateActivity;

public final class ClickHandler implements View.OnClickListener {
    public ClickHandler(int kind, AppUpdateActivity activity) {}

    @Override
    public void onClick(View view) {}
}

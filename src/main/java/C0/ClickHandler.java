package C0;

import android.view.View;

import com.elsabex.lite.AppUpdateActivity;

/** Kind 5, the update screen's button: installs a verified download, else downloads (again). */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final AppUpdateActivity activity;

    public ClickHandler(int kind, AppUpdateActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (kind != 5) return;
        if (activity.updateReady) activity.openInstaller();
        else activity.startDownload();
    }
}

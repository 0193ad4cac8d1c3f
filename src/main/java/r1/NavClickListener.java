package r1;

import android.view.View;

import com.elsabex.lite.AppDirectoryActivity;

/** The app directory's buttons: kind 0 (Refresh) reloads the list, kind 1 (Back) leaves. */
public final class NavClickListener implements View.OnClickListener {
    public final AppDirectoryActivity activity;
    public final int kind;

    public NavClickListener(AppDirectoryActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) activity.load();
        else if (kind == 1) activity.finish();
    }
}

package app.iptv;

import android.app.AlertDialog;

public final class DownloadProgressUpdate extends q1.h_2 implements w1.p_2 {

    public DownloadProgressUpdate(AlertDialog p0, int p1, x1.l_2 p2, o1.c_2 $completion) {
        super(2, $completion);
        this.dialog = p0;
        this.progress = p1;
        this.state = p2;
    }

    /**
     * Always returns the unit value, whatever i produces.
     */
    @Override
    public final Object e(Object p0, Object p1) {
        DownloadProgressUpdate update = (DownloadProgressUpdate) g((E1.s_2) p0, (o1.c_2) p1);
        l1.t_2 unit = l1.t_2.a;
        update.i(unit);
        return unit;
    }

    @Override
    public final o1.c_2 g(final Object $result, final o1.c_2 $completion) {
        x1.l_2 ref = this.state;
        DownloadProgressUpdate update = new DownloadProgressUpdate(this.dialog, this.progress, ref, $completion);


        return update;
    }

    public final AlertDialog dialog;

    public final int progress;

    public final x1.l_2 state;

    @Override
    public final Object i(final Object $result) {
        l1.a_2.d($result);
        int i = this.progress;
        // A negative progress means the total size is unknown: show the megabytes received instead.
        String string = i >= 0 ? i + "%" : (this.state.g / 1048576) + " MB";

        this.dialog.setMessage(string);
        return l1.t_2.a;

    }

}

/*
 * Paints the guide's header row: a "Channels" caption over the label column, then four time labels
 * for the current window, one every half hour, placed at equal quarters of the width to the right
 * of that column.
 */
package app.iptv;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.ui.UiUtils;

import com.elsabex.lite.GuideActivity;

public final class ChannelHeaderView extends View {
    public final GuideActivity activity;
    public final Paint paint = new Paint(1);

    public ChannelHeaderView(GuideActivity guideActivity) {
        super(guideActivity);
        this.activity = guideActivity;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        x1.g_2.e(canvas, "canvas");
        Paint paint = this.paint;
        paint.setColor(-3355444);
        paint.setTextSize(UiUtils.t(this.activity, 13));
        canvas.drawText("Channels", UiUtils.t(this.activity, 10), UiUtils.t(this.activity, 21), paint);
        int i = 0;
        // The timeline width is the view width less the 180-unit label column. With 720 left, the
        // labels start at 0, 180, 360 and 540 past the column, each nudged 6 units right.
        float cWidth = getWidth() - UiUtils.t(this.activity, 180);
        // Four half-hour time labels across the two-hour window.
        while (i < 4) {
            GuideActivity guideActivity = this.activity;
            canvas.drawText(android.support.v4.media.session.b_2.G((i * 1800000L) + guideActivity.windowStart), ((cWidth * i) / 4) + UiUtils.t(this.activity, 180) + UiUtils.t(this.activity, 6), UiUtils.t(this.activity, 21), paint);
            i++;
        }
    }
}

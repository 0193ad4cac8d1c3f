/*
 * Draws one channel's row of a two-hour program guide and handles left and right steps through it.
 * The row shows a label box with the channel number and name, a rounded cell for each segment from
 * the activity's buildSegments, and a line at the current time when that time falls in the window.
 * The state is shared through the GuideActivity: windowStart fixes the window, selectedTime
 * (through findSegment) picks the highlighted cell, and cache picks the placeholder text. Drawing
 * skips until setChannel runs, but key input needs a channel, because getChannel throws while none
 * is set.
 */
package app.iptv;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;

import app.ui.UiUtils;

import com.elsabex.lite.GuideActivity;

import java.util.ArrayList;

public final class GuideView extends View {

    public Channel channel;
    public final GuideActivity activity;
    public final Paint paint = new Paint(1);

    public GuideView(GuideActivity activity) {
        super(activity);
        this.activity = activity;
        setFocusable(true);
        setClickable(true);
        setOnClickListener(new ClickActionListener(1, activity, this));
        setOnFocusChangeListener(new FocusChangeListener(0, activity, this));
    }

    /**
     * Returns the bound channel; with none set it throws instead of returning null.
     */
    public final Channel getChannel() {
        Channel channel = this.channel;
        if (channel != null) {
            return channel;
        }
        x1.g_2.h("channel");
        throw null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        x1.g_2.e(canvas, "canvas");
        if (this.channel == null) {
            return;
        }
        GuideActivity activity = this.activity;
        float labelWidth = UiUtils.t(activity, 180);
        float w = getWidth() - labelWidth;
        // Keeps the timeline width at least 1 when the view is narrower than the label column, so
        // segment positions are never scaled by a zero or negative width.
        if (w < 1.0f) {
            w = 1.0f;
        }
        Paint paint = this.paint;
        paint.setColor(Color.rgb(20, 39, 103));
        canvas.drawRect(0.0f, 0.0f, labelWidth - 3, getHeight() - 3.0f, paint);
        paint.setColor(-1);
        paint.setTextSize(UiUtils.t(activity, 14));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Clips to the label box so a long channel name is cut at its edge; restore drops the clip
        // before the segment cells are drawn.
        canvas.save();
        canvas.clipRect(8.0f, 0.0f, labelWidth - 10, getHeight());
        StringBuilder sb = new StringBuilder();
        sb.append(getChannel().num);
        sb.append("  ");
        sb.append(getChannel().name);
        canvas.drawText(sb.toString(), UiUtils.t(activity, 10), getHeight() * 0.58f, paint);
        canvas.restore();
        Channel channel = getChannel();
        int i = GuideActivity.defaultOffset;
        ProgramCell findSegment = activity.findSegment(channel);
        for (ProgramCell segment : (ArrayList<ProgramCell>) activity.buildSegments(getChannel())) {
            // The guide window spans two hours across the remaining width.
            float left = labelWidth + (((segment.start - activity.windowStart) / 7200000f) * w);
            float right = labelWidth + (((segment.end - activity.windowStart) / 7200000f) * w);
            // A highlight needs both focus on this row and a match with the activity's selected
            // segment; an unfocused row draws every cell in the normal color.
            boolean active = hasFocus() && segment.equals(findSegment);
            if (active) {
                paint.setColor(Color.rgb(255, 174, 53));
            } else {
                paint.setColor(Color.rgb(35, 56, 130));
            }
            canvas.drawRoundRect(1.0f + left, 1.0f, right - 2, getHeight() - 3.0f, UiUtils.t(activity, 5), UiUtils.t(activity, 5), paint);
            if (active) {
                paint.setColor(Color.rgb(9, 19, 58));
            } else {
                paint.setColor(-1);
            }
            paint.setTypeface(Typeface.DEFAULT);
            canvas.save();
            canvas.clipRect(left + 4, 0.0f, right - 5, getHeight());
            Program program = segment.program;
            String str = program != null ? program.title : null;
            // A missing program or title shows "Loading…" while the activity's cache has no entry
            // for this channel, and "No information" once it has one.
            if (str == null) {
                str = activity.cache.get(getChannel().id) == null ? "Loading…" : "No information";
            }
            canvas.drawText(str, left + UiUtils.t(activity, 10), getHeight() * 0.58f, paint);
            canvas.restore();
        }
        long now = System.currentTimeMillis();
        // The time marker appears only when now lies in [windowStart, windowStart + 2 h). At 45
        // minutes in, it sits at 0.375 of the timeline width.
        if (now < activity.windowStart + 7200000 && activity.windowStart <= now) {
            paint.setColor(-16711681);
            paint.setStrokeWidth(UiUtils.t(activity, 2));
            float nowX = labelWidth + w * ((float) (now - activity.windowStart) / 7200000L);
            canvas.drawLine(nowX, 0.0f, nowX, getHeight(), paint);
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        x1.g_2.e(keyEvent, "event");
        // Only key codes 21 and 22 are handled here; every other key goes to the default View
        // handling.
        if (i != 21 && i != 22) {
            return super.onKeyDown(i, keyEvent);
        }
        Channel channel = getChannel();
        int i2 = GuideActivity.defaultOffset;
        GuideActivity activity = this.activity;
        ArrayList<ProgramCell> arrayList = activity.buildSegments(channel);
        // Code 21 steps to the previous segment and 22 to the next. If the current selection is
        // not in the list, indexOf gives -1, so 21 pages back and 22 picks the first segment.
        int idx = arrayList.indexOf(activity.findSegment(getChannel())) + ((i == 21) ? -1 : 1);
        if (idx < 0 || idx >= arrayList.size()) {
            // Moving past either end shifts the guide window by two hours.
            long oldStart = activity.windowStart;
            activity.refreshWindow(activity.windowStart + ((idx < 0) ? -7200000L : 7200000L));
            // windowStart is read after refreshWindow, so it refers to the new window. Paging back
            // selects its last millisecond, which is its final segment. At either limit the window
            // does not move and the selection stays put.
            if (activity.windowStart != oldStart) activity.selectedTime = idx < 0 ? activity.windowStart + 7199999L : activity.windowStart;
        } else {
            activity.selectedTime = arrayList.get(idx).start;
        }
        // Refreshes the activity's details for this channel and redraws; returning true marks the
        // key as handled.
        GuideActivity.updateDetails(activity, getChannel());
        invalidate();
        return true;
    }

    public final void setChannel(Channel channel) {
        x1.g_2.e(channel, "<set-?>");
        this.channel = channel;
    }
}

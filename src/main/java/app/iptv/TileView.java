/*
 * Focusable, clickable View that paints one home-menu tile entirely in onDraw. It draws a gradient
 * panel from the tint down to a fixed dark blue, an orange outline while focused, a line icon
 * picked by index, and a bold title over a smaller subtitle. Clicks go to the callback through
 * ActionClickListener2. One Paint is reused for every part, so each step sets the shader, style,
 * colour and stroke it needs before drawing.
 */
package app.iptv;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

import com.elsabex.lite.HomeActivity;

/** A single home-menu tile: gradient panel + icon + labels; highlights on focus. */
public final class TileView extends View {

    public final String title;
    public final String subtitle;
    public final int icon;
    public final int tint;
    public final Paint paint;
    public TileView(HomeActivity context, String title, String subtitle, int icon, int tint, final kotlin.jvm.functions.Function0 onClick) {
        super(context);
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.tint = tint;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded corners, curves and text.
        this.paint = new Paint(1);
        setFocusable(true);
        setClickable(true);
        // Accessibility services read the tile as the title and subtitle joined by ". ".
        setContentDescription(title + ". " + subtitle);
        setOnClickListener(new ActionClickListener2(onClick, 1));

        setOnFocusChangeListener(new FocusTintListener(this, 3));
    }

    public final int getIcon() {
        return this.icon;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final int getTint() {
        return this.tint;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final void onDraw(final Canvas c) {
        super.onDraw(c);
        Paint p;
        p = this.paint;
        // All sizes below scale with density so they keep the same physical size; at density 3,
        // pad becomes 9 px.
        float density = getResources().getDisplayMetrics().density;

        float height_ = getHeight();
        int i = this.tint;

        // The gradient is rebuilt on every draw from the current height, so it stays correct after
        // the view is resized.
        p.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, height_, i, Color.rgb(9, 19, 58), Shader.TileMode.CLAMP));
        p.setStyle(Paint.Style.FILL);
        float pad = 3.0f * density;
        float right = (float) getWidth() - pad;
        float bottom = (float) getHeight() - pad;
        float corner = 14.0f * density;
        c.drawRoundRect(pad, pad, right, bottom, corner, corner, p);
        // The shader is cleared here because it would otherwise override the solid colours set for
        // the outline, icon and text.
        p.setShader(null);
        if (isFocused()) {
            p.setColor(Color.rgb(255, 174, 53));
            p.setStyle(Paint.Style.STROKE);
            // The outline's stroke width equals pad, and the outline is centred on the same
            // rectangle as the fill.
            p.setStrokeWidth(pad);

            c.drawRoundRect(pad, pad, (float) getWidth() - pad, (float) getHeight() - pad, corner, corner, p);

        }
        // save and restore bracket the translate, so the text below is placed in untranslated view
        // coordinates.
        c.save();
        c.translate((float) getWidth() * 0.5f, (float) getHeight() * 0.38f);
        // The icon half-size is the smaller of a quarter of the width and 24% of the height, so a
        // 400x200 px tile gives min(100, 48) = 48.
        float size = Math.min(getWidth() * 0.25f, getHeight() * 0.24f);
        p.setColor(Color.argb(80, 124, 200, 255));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5.0f * density);
        // Outline icon chosen by index, drawn around the translated centre.
        switch (this.icon) {
            case 0:
                Path tv = new Path();
                tv.moveTo(-size, size * 0.1f);
                tv.lineTo(0.0f, -size * 0.8f);
                tv.lineTo(size, size * 0.1f);
                c.drawPath(tv, p);
                c.drawRect(-size * 0.65f, 0.0f, size * 0.65f, size * 0.8f, p);
                break;
            // Indices 1 and 3 share one drawing.
            case 1:
            case 3:
                float top = -size * 0.65f;
                float bottom2 = size * 0.65f;
                float rounding = 8.0f * density;
                c.drawRoundRect(-size, top, size, bottom2, rounding, rounding, p);

                // Three ticks at x = -0.65, 0 and +0.65 of size run from the top edge down to -0.3
                // of size.
                for (int i2 = -1; i2 < 2; i2++) {
                    float x = i2 * size * 0.65f;

                    c.drawLine(x, top, x, -size * 0.3f, p);
                }
                break;
            case 2:
                float top2 = -size * 0.65f;
                float bottom3 = size * 0.65f;
                float rounding2 = 8.0f * density;
                c.drawRoundRect(-size, top2, size, bottom3, rounding2, rounding2, p);

                float top3 = -size * 0.5f;
                float y = size * 0.85f;

                c.drawLine(top3, y, size * 0.5f, y, p);
                break;
            case 4:
                float top4 = -size * 0.75f;
                float bottom4 = size * 0.75f;
                float rounding3 = 6.0f * density;
                c.drawRoundRect(-size, top4, size, bottom4, rounding3, rounding3, p);

                // Three horizontal lines are drawn at y = -0.45, 0 and +0.45 of size.
                for (int i4 = -1; i4 < 2; i4++) {
                    float y2 = i4 * size * 0.45f;

                    c.drawLine(-size * 0.7f, y2, size * 0.7f, y2, p);
                }
                break;
            case 5:
                Path play = new Path();
                play.moveTo(-size * 0.5f, -size * 0.7f);
                play.lineTo(size * 0.7f, 0.0f);
                play.lineTo(-size * 0.5f, size * 0.7f);
                play.close();
                c.drawPath(play, p);
                break;
            // Any index outside 0 to 5 falls through to this shape of two circles over a base
            // line.
            default:
                float gap = -size * 0.4f;

                c.drawCircle(gap, 0.0f, size * 0.6f, p);
                c.drawCircle(size * 0.3f, -size * 0.2f, size * 0.75f, p);
                float y2 = size * 0.6f;

                c.drawLine(-size * 0.7f, y2, size * 0.8f, y2, p);
                break;
        }
        c.restore();
        p.setStyle(Paint.Style.FILL);
        p.setColor(-1);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(20.0f * density);
        float textLeft = 16.0f * density;
        float f = textLeft;
        // The title baseline sits 38 dp above the bottom and the subtitle baseline 19 dp above it,
        // both 16 dp from the left edge.
        float textY = ((float) getHeight()) - (density * 38.0f);


        c.drawText(this.title, f, textY, p);
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(11.0f * density);
        p.setColor(Color.rgb(208, 219, 239));
        float secondY = ((float) getHeight()) - (19.0f * density);

        c.drawText(this.subtitle, textLeft, secondY, p);

    }

}

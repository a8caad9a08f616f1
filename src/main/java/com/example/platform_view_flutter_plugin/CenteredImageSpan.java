/*
 * An image span that sizes itself from its drawable's bounds and draws that drawable vertically
 * centred within the line. During layout, getSize sets the line metrics from the drawable height.
 * draw then places the drawable inside the resulting top and bottom of the line.
 */
package com.example.platform_view_flutter_plugin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end
            , float x, int top, int y, int bottom, Paint paint) {
        // Any exception is swallowed, so a failure draws nothing instead of breaking the
        // surrounding text draw.
        try {

            Drawable b = getDrawable();
            canvas.save();

            // Center the drawable vertically within the line
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;

            // With top 0, bottom 60 and a drawable whose bounds end at 40, transY is (60 - 0 - 40)
            // / 2 + 0 = 10, leaving 10 pixels above and below. The save and restore around the
            // translation keep it from affecting later drawing.
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception ex) {
        }

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int value = 0;
        try {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // top + bottom equals the drawable height, so the line spans exactly that height,
                // centred a quarter of the font height above the baseline. With a drawable height
                // of 40 and font top -30, bottom 10, fontHeight is 40, top is 10 and bottom is 30,
                // giving ascent -30 and descent 10.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            // The advance width is the drawable's right bound. If reading the drawable or the
            // paint throws, a fixed width of 20 is used.
            value = rect.right;
        } catch (Exception ex) {
            value = 20;
        }
        return value;
    }


}

/*
 * Draws a line of text centred over the progress bar: setText stores the string and asks for a
 * redraw, and onDraw paints the bar first and then measures and centres the text over it.
 */
package nl.renmelix.cycling.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a line of text drawn centred over the bar.
 */
public class TextProgressBar extends ProgressBar {

    /**
     * Starts empty so onDraw can measure and draw before setText is first called.
     */
    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        // 14 is in scaled pixels, turned into pixels for this screen, so the text follows the
        // user's font-size setting.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /**
     * Synchronized like onDraw, so a draw never sees the text half changed; invalidate only
     * schedules the redraw.
     */
    public synchronized void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are measured around the baseline origin, so subtracting their centre puts the
        // text's centre on the view's centre: width 200 and bounds centerX 30 give x 70; height 40
        // and centerY -5 give baseline 25.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, getWidth() / 2f - textBounds.centerX(),
                getHeight() / 2f - textBounds.centerY(), textPaint);
    }
}

// Stand-in for the circleprogress library's DonutProgress: a View drawing a ring (track plus a
// progress sweep starting at 12 o'clock) with the progress percentage in the middle.
// Only the members the app uses are provided; layout attributes are ignored.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    private float progress = 0f;
    /**
     * Fixed at 100, and the colours below are fixed too; the library's DonutProgress takes these
     * from layout attributes or setters.
     */
    private final int max = 100;
    private final int textColor = Color.WHITE;
    private final int finishedStrokeColor = Color.WHITE;
    private final int unfinishedStrokeColor = Color.argb(0x55, 0xFF, 0xFF, 0xFF);

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs and defStyleAttr reach only the View superclass here; the library's DonutProgress
     * also reads its own styled attributes from them.
     */
    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Clamped to 0..max. Safe to call from a background thread (redraw is posted). */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(progress, (float) max));
        redraw();
    }

    private void redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) invalidate();
        else postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (100 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(fallback, widthMeasureSpec), resolveSize(fallback, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) return;
        float stroke = size / 10f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = (size - stroke) / 2f;
        ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(unfinishedStrokeColor);
        canvas.drawArc(ringBounds, 0f, 360f, false, ringPaint);
        float sweep = 360f * progress / max;
        if (sweep > 0) {
            ringPaint.setColor(finishedStrokeColor);
            canvas.drawArc(ringBounds, -90f, sweep, false, ringPaint);
        }

        String label = ((int) progress) + "%";
        textPaint.setColor(textColor);
        textPaint.setTextSize(size / 5f);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(label, cx, baseline, textPaint);
    }
}

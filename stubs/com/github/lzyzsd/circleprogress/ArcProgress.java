// Stand-in for the circleprogress library's ArcProgress: a View drawing an open arc (grey track
// plus a coloured progress arc) with the progress number in the middle and a caption underneath.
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

public class ArcProgress extends View {

    private static final float ARC_ANGLE = 288f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private int progress = 0;
    private final int max = 100;
    private int textColor = Color.WHITE;
    // Arc colours that show on the dark header and on the light background of the RTL layout.
    private final int finishedStrokeColor = Color.rgb(0xEF, 0x6C, 0x00);
    private final int unfinishedStrokeColor = Color.argb(0x80, 0x9E, 0x9E, 0x9E);
    private String bottomText = "";
    private final String suffixText = "%";

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Setter used by ObjectAnimator.ofInt(view, "progress", ...). Clamped to 0..max. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        redraw();
    }

    public int getProgress() {
        return progress;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText == null ? "" : bottomText;
        redraw();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        redraw();
    }

    private void redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) invalidate();
        else postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (120 * getResources().getDisplayMetrics().density);
        int w = resolveSize(fallback, widthMeasureSpec);
        int h = resolveSize(fallback, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float stroke = size / 12f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = (size - stroke) / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // The opening of the arc faces down: start at the lower left and sweep clockwise.
        float startAngle = 270f - ARC_ANGLE / 2f;
        float sweep = ARC_ANGLE * progress / (float) max;
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(unfinishedStrokeColor);
        canvas.drawArc(arcBounds, startAngle, ARC_ANGLE, false, arcPaint);
        if (sweep > 0) {
            arcPaint.setColor(finishedStrokeColor);
            canvas.drawArc(arcBounds, startAngle, sweep, false, arcPaint);
        }

        textPaint.setColor(textColor);
        textPaint.setTextSize(size / 4f);
        String value = progress + suffixText;
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(value, cx, baseline, textPaint);

        if (!bottomText.isEmpty()) {
            textPaint.setTextSize(size / 10f);
            canvas.drawText(bottomText, cx, cy + radius - textPaint.descent(), textPaint);
        }
    }
}

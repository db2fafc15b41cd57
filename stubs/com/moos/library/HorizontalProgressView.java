// Stand-in for the moos library's HorizontalProgressView: a horizontal bar (0..100) that animates
// from a start to an end progress with a ValueAnimator and reports start/update/finish to a listener.
// Only the members the app uses are provided; layout attributes are ignored.
package com.moos.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class HorizontalProgressView extends View {

    /** Receives the progress animation's lifecycle; progress values are in 0..100. */
    public interface HorizontalProgressUpdateListener {
        void onHorizontalProgressStart(View view);

        void onHorizontalProgressUpdate(View view, float progress);

        void onHorizontalProgressFinished(View view);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private float startProgress = 0f;
    private float endProgress = 0f;
    private float progress = 0f;
    private int duration = 1200;
    private HorizontalProgressUpdateListener listener;
    private ValueAnimator animator;

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs reach only the View superclass; the moos library's view also reads its own styled
     * attributes, such as its colours and progress range, from them.
     */
    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Track and bar colours are fixed here; the library draws its bar as a gradient between
        // configurable start and end colours.
        trackPaint.setColor(Color.argb(0x40, 0xFF, 0xFF, 0xFF));
        barPaint.setColor(Color.WHITE);
    }

    public void setStartProgress(float startProgress) {
        this.startProgress = clamp(startProgress);
        this.progress = this.startProgress;
        redraw();
    }

    public void setEndProgress(float endProgress) {
        this.endProgress = clamp(endProgress);
    }

    public void setProgressDuration(int duration) {
        this.duration = Math.max(0, duration);
    }

    /** Current (possibly mid-animation) progress. */
    public float getProgress() {
        return progress;
    }

    public void setProgressViewUpdateListener(HorizontalProgressUpdateListener listener) {
        this.listener = listener;
    }

    /** Animates from the start to the end progress; always runs on the main thread. */
    public void startProgressAnimation() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(this::startProgressAnimation);
            return;
        }
        stopProgressAnimation();
        final ValueAnimator anim = ValueAnimator.ofFloat(startProgress, endProgress);
        anim.setDuration(duration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            invalidate();
            if (listener != null) listener.onHorizontalProgressUpdate(HorizontalProgressView.this, progress);
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onHorizontalProgressStart(HorizontalProgressView.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) animator = null;
                if (!cancelled && listener != null) {
                    listener.onHorizontalProgressFinished(HorizontalProgressView.this);
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void stopProgressAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopProgressAnimation();
        super.onDetachedFromWindow();
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(value, 100f));
    }

    private void redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) invalidate();
        else postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (8 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) return;
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        // Only the track and bar are drawn; the library can also draw the progress value as text,
        // which this stub never does.
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float filled = (right - left) * progress / 100f;
        if (filled > 0) {
            rect.set(left, top, left + filled, bottom);
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
    }
}

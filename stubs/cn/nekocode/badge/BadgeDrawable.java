// Stand-in for the nekocode badge library's BadgeDrawable: a Drawable painting a rounded rectangle
// in the badge colour with one line of white text, built with BadgeDrawable.Builder, and usable
// inline in text through toSpannable(). Only the members the app uses are provided.
package cn.nekocode.badge;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class BadgeDrawable extends Drawable {

    private final int badgeColor;
    private final String text1;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float paddingH;
    private final float paddingV;
    private final float cornerRadius;

    private BadgeDrawable(Builder builder) {
        this.badgeColor = builder.badgeColor;
        this.text1 = builder.text1 == null ? "" : builder.text1;
        float density = Resources.getSystem().getDisplayMetrics().density;
        float scaled = Resources.getSystem().getDisplayMetrics().scaledDensity;
        paddingH = 4 * density;
        paddingV = 2 * density;
        cornerRadius = 3 * density;
        bgPaint.setColor(badgeColor);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * scaled);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(textPaint.measureText(text1) + 2 * paddingH);
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent + 2 * paddingV);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) return;
        rect.set(bounds);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint);
        float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text1, rect.centerX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** One character covered by an ImageSpan of this badge, sized to its intrinsic size. */
    public SpannableString toSpannable() {
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        SpannableString s = new SpannableString(" ");
        s.setSpan(new ImageSpan(this, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static class Builder {
        private int badgeColor = 0xFFCC3333;
        private String text1 = "";

        public Builder() {
        }

        /** Only the one-text badge, the type the app asks for, is drawn. */
        public Builder type(int type) {
            // This stub ignores the type argument and always draws text1 alone, unlike the
            // library, where the type chooses among number, one-text and two-text layouts.
            return this;
        }

        public Builder badgeColor(int color) {
            this.badgeColor = color;
            return this;
        }

        public Builder text1(String text1) {
            this.text1 = text1;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }
}

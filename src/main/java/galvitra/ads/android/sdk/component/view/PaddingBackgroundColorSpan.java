/*
 * ReplacementSpan that paints its text range as a rounded badge. getSize reserves marginStart,
 * paddingStart, the text width and paddingEnd, and draw paints the rectangle and then the text
 * with a copy of the line's paint, adjusted by the optional size and typeface. The builder fills
 * in one span's fields directly.
 */
package galvitra.ads.android.sdk.component.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

/** Draws its text as a badge: a rounded rectangle with padding and margins around the letters. */
public class PaddingBackgroundColorSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textColor;
    private int cornerRadius;
    private int paddingStart;
    private int paddingEnd;
    private int marginStart;
    private int marginTop;
    private int textSize;
    private Typeface typeFace;

    /**
     * Works on a copy so the size, typeface and colours set here never leak into the paint used
     * for the rest of the line; a textSize of 0 or less and a null typeface keep the line's own.
     */
    private Paint badgePaint(Paint paint) {
        Paint badge = new Paint(paint);
        if (textSize > 0) {
            badge.setTextSize(textSize);
        }
        if (typeFace != null) {
            badge.setTypeface(typeFace);
        }
        return badge;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: marginStart 8, paddingStart 6, a text of 40.4 px rounded to 40, and paddingEnd
        // 6 give 60. fm is left untouched, so the badge never grows the line height, and no
        // trailing margin is reserved.
        return marginStart + paddingStart + Math.round(badgePaint(paint).measureText(text, start, end)) + paddingEnd;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint badge = badgePaint(paint);
        Paint.FontMetrics fm = badge.getFontMetrics();
        float left = x + marginStart;
        float baseline = y + marginTop;
        badge.setColor(backgroundColor);
        // The rectangle runs from ascent to descent around the shifted baseline and uses the
        // unrounded text width, so it can differ from getSize by up to half a pixel.
        canvas.drawRoundRect(left, baseline + fm.ascent, left + paddingStart + badge.measureText(text, start, end) + paddingEnd,
                baseline + fm.descent, cornerRadius, cornerRadius, badge);
        badge.setColor(textColor);
        canvas.drawText(text, start, end, left + paddingStart, baseline, badge);
    }

    public static class PaddingBackGroundBuilder {
        /**
         * One span per builder: build returns the same instance each time, so setters called later
         * change spans already handed out.
         */
        private final PaddingBackgroundColorSpan span = new PaddingBackgroundColorSpan();

        public PaddingBackGroundBuilder setBackgroundColor(int color) {
            span.backgroundColor = color;
            return this;
        }

        public PaddingBackGroundBuilder setTextColor(int color) {
            span.textColor = color;
            return this;
        }

        public PaddingBackGroundBuilder setCornerRadius(int radius) {
            span.cornerRadius = radius;
            return this;
        }

        public PaddingBackGroundBuilder setPaddingStart(int padding) {
            span.paddingStart = padding;
            return this;
        }

        public PaddingBackGroundBuilder setPadingEnd(int padding) {
            span.paddingEnd = padding;
            return this;
        }

        public PaddingBackGroundBuilder setMarginStart(int margin) {
            span.marginStart = margin;
            return this;
        }

        public PaddingBackGroundBuilder setMarginTop(int margin) {
            span.marginTop = margin;
            return this;
        }

        public PaddingBackGroundBuilder setTextSize(int size) {
            span.textSize = size;
            return this;
        }

        public PaddingBackGroundBuilder setTypeFace(Typeface typeFace) {
            span.typeFace = typeFace;
            return this;
        }

        public PaddingBackgroundColorSpan build() {
            return span;
        }
    }
}

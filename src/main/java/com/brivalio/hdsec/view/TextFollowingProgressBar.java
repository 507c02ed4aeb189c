/*
 * Draws the bar through ProgressBar, then writes the whole percentage over it at the point the
 * fill has reached. onMeasure makes the view at least one text line tall, and onDraw works out the
 * percent, centres the text on the fill's end and keeps it inside the padding.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with the percentage written just past the end of the filled part, so
 * the text moves along as the progress grows (download progress).
 */
public class TextFollowingProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public TextFollowingProgressBar(Context context) {
        this(context, null);
    }

    public TextFollowingProgressBar(Context context, AttributeSet attrs) {
        // Defaults to the platform's horizontal bar style rather than a spinner.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextFollowingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.parseColor("#FF088CE6"));
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        // A max of 0 or less is replaced by 100, giving the percent a positive divisor.
        if (getMax() <= 0) {
            setMax(100);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Room for the text above the bar.
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int textHeight = fm.descent - fm.ascent;
        if (getMeasuredHeight() < textHeight + getPaddingTop() + getPaddingBottom()) {
            setMeasuredDimension(getMeasuredWidth(), textHeight + getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        // Multiplying as long keeps progress × 100 from overflowing; progress 37 of max 200 gives
        // 3700 / 200 = 18%.
        int percent = max > 0 ? (int) (getProgress() * 100L / max) : 0;
        String text = percent + "%";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int barWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + barWidth * (percent / 100f) - textBounds.width() / 2f;
        // Kept inside the bar's ends.
        x = Math.max(getPaddingLeft(), Math.min(x, getWidth() - getPaddingRight() - textBounds.width()));
        // The text bounds sit around the baseline, so subtracting their centre puts the text's
        // middle at the view's middle.
        float y = getHeight() / 2f - textBounds.exactCenterY();
        canvas.drawText(text, x, y, textPaint);
    }
}

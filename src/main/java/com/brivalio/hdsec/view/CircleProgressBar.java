/*
 * Draws a circular progress ring: a full background circle, then an arc that starts at the top and
 * sweeps clockwise in proportion to progress/max, with the percentage centred inside. The
 * constructor reads the styled attributes before building the paints, and that order is needed
 * because initPaints uses the radius, stroke width and colours read first. setProgress stores the
 * value and schedules a redraw. A negative progress draws nothing.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivalio.hdsec.R;

public class CircleProgressBar extends View {

    private float radius;
    private int max = 100;
    private int progress;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private float strokeWidth;
    private int backgroundColor;
    private int progressColor;
    private int textColor;
    private float textWidth;
    private float textBaseline;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0);
        // The integer indices are positions in the CircleProgressbar styleable array; the fallback
        // sizes are in pixels (radius 80, stroke 10).
        radius = typedArray.getDimension(1, 80);
        strokeWidth = typedArray.getDimension(3, 10);
        progressColor = typedArray.getColor(2, 0xFF0000);
        backgroundColor = typedArray.getColor(0, 0xFF0000);
        textColor = typedArray.getColor(4, 0xFFFFFF);
        typedArray.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative progress leaves the view blank, with no ring and no text.
        if (this.progress < 0) {
            return;
        }
        // This is a square of side 2*radius centred in the view; the stroke straddles this path,
        // so half its width lies outside the radius.
        RectF backgroundRectF = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius,
                getWidth() / 2 + radius, getHeight() / 2 + radius);
        canvas.drawArc(backgroundRectF, 0, 0, false, backgroundPaint);

        // A start of -90 degrees is the top of the circle, and 360 degrees closes the full
        // background ring.
        canvas.drawArc(backgroundRectF, -90, 360, false, backgroundPaint);

        RectF progressRectF = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius,
                getWidth() / 2 + radius, getHeight() / 2 + radius);
        canvas.drawArc(progressRectF, 0, 0, false, progressPaint);
        // For example, progress 25 with max 100 gives 90 degrees, a quarter ring from the top to
        // the right; progress above max sweeps past a full circle.
        float sweepAngle = progress / (float) max * 360;
        canvas.drawArc(progressRectF, -90, sweepAngle, false, progressPaint);

        // The label shows the raw progress value followed by %, whatever max is.
        String text = progress + "%";
        textWidth = textPaint.measureText(text, 0, text.length());
        // x centres the text horizontally; y moves a quarter of the text height below the centre
        // to approximate a vertically centred baseline.
        canvas.drawText(text, getWidth() / 2 - textWidth / 2, getHeight() / 2 + textBaseline / 4, textPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets setProgress be called from threads other than the UI thread.
        postInvalidate();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // The text size scales with the ring, so a radius of 80 px gives 40 px text.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // This is the full line height (descent plus ascent), which onDraw scales to place the
        // baseline.
        textBaseline = fm.descent + Math.abs(fm.ascent);
    }
}

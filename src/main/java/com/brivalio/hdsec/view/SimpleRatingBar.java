/*
 * Draws five stars as paths and keeps a rating clamped to 0..5. Calls from code and touches both
 * go through the private setRating, which clamps, redraws and tells the listener, with fromUser
 * false for code and true for touches. onMeasure sizes the view to five stars and four gaps,
 * onDraw fills each star the rating reaches, and onTouchEvent turns the finger's x into a star
 * count.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars drawn in code. The rating moves in whole stars; a touch sets it to the star
 * under the finger (left of the first star clears it) and tells the listener with fromUser = true.
 */
public class SimpleRatingBar extends View {
    private static final int NUMBER_OF_STARS = 5;
    private static final float STEP_SIZE = 1f;

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser);
    }

    private float rating;
    private OnRatingBarChangeListener listener;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Star edge and gap in px, from 22dp and 4dp; at density 2 that is 44px and 8px.
     */
    private final float starSize;
    private final float starSpacing;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = 22 * density;
        starSpacing = 4 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Color.parseColor("#FFFFA800"));
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float newRating, boolean fromUser) {
        // Out-of-range values are clamped, so 7 becomes 5 and -1 becomes 0; the listener is told
        // even when the value has not changed.
        if (newRating < 0) {
            newRating = 0;
        } else if (newRating > NUMBER_OF_STARS) {
            newRating = NUMBER_OF_STARS;
        }
        rating = newRating;
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps: 5 × 22dp + 4 × 4dp = 126dp, plus padding.
        int width = (int) (NUMBER_OF_STARS * starSize + (NUMBER_OF_STARS - 1) * starSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left, top);
            // A star is filled when the rating reaches it, half-way stars are filled too.
            boolean filled = rating >= i + 0.5f;
            // A rating of 3 fills stars 0, 1 and 2, since 3 ≥ 2.5 but 3 < 3.5.
            fillPaint.setColor(filled ? Color.parseColor("#FFFFA800") : Color.parseColor("#FFE0E0E0"));
            canvas.drawPath(starPath, fillPaint);
            canvas.drawPath(starPath, borderPaint);
        }
    }

    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        float inner = outer * 0.4f;
        // Ten points 36 degrees apart, starting straight up, alternate between the outer radius
        // and an inner one 0.4 times as large, giving five points and five notches.
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = (p % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // Each star owns one star-plus-gap cell, and the touch rounds up to the cell it
                // falls in: with 44px stars and 8px gaps, x 60 gives 60/52 ≈ 1.15, rounded up to
                // 2; touches past the last cell clamp to 5.
                float stars = (float) Math.ceil(x / (starSize + starSpacing) / STEP_SIZE) * STEP_SIZE;
                // Only a changed value is set, so a drag within one star does not call the
                // listener on every move.
                if (stars != rating) {
                    setRating(stars, true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The lift counts as a click, so click listeners see the touch.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

/*
 * Draws a vertical index strip of 29 symbols and reports which symbol the finger is over.
 * dispatchTouchEvent maps the touch's y position to an index in LETTERS, tells the listener and an
 * optional hint TextView when the index changes, and clears the highlight when the finger lifts.
 * onDraw splits the height into equal cells and draws each symbol centred, bold for the
 * highlighted index.
 */
package com.brivalio.hdsec.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivalio.hdsec.util.DisplayUtil;

public class SideAlphabetBar extends View {

    private Paint paint = new Paint();
    /**
     * Order here defines both the drawn order and the index the touch position maps to.
     */
    public static String[] LETTERS = new String[] { "☆", "#", "A", "B", "C",
            "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "*" };

    private TextView hintView;
    /**
     * -1 means nothing highlighted; set back to -1 on ACTION_UP.
     */
    private int currentIndex = -1;
    private OnTouchingLetterChangedListener listener;

    public SideAlphabetBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SideAlphabetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideAlphabetBar(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = currentIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Scales y into a cell index: with height 580 and y 290, 290/580*29 = 14.5, truncated to
        // 14, which is "M".
        final int c = (int) (y / getHeight() * LETTERS.length);
        if (action != MotionEvent.ACTION_UP) {

                // Callbacks fire only when the finger moves into a different cell, not on every
                // move event.
                if (oldIndex != c) {
                    // Touches above or below the view give an index outside the array and are
                    // ignored.
                    if (c >= 0 && c < LETTERS.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(LETTERS[c]);
                        }
                        if (null != hintView) {
                            hintView.setText(LETTERS[c]);
                            hintView.setVisibility(View.VISIBLE);
                        }
                        currentIndex = c;
                        invalidate();
                    }
                }

        } else {
                currentIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
        }
        // Every event is consumed, so the strip keeps getting the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division, so with a height not divisible by 29 the last few pixels stay unused.
        int singleHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {

            paint.setColor(Color.rgb(153, 153, 153));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setTextSize(DisplayUtil.sp2px(13));
            if (i == currentIndex) {
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The text baseline sits at the bottom of cell i.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Resetting clears fake bold after the highlighted letter, which is why every property
            // is set again each pass.
            paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}

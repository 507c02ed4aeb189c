/*
 * Animates an image between a small source rectangle and the view's full bounds by transforming
 * the canvas before the normal ImageView drawing. setOriginalInfo supplies the rectangle, then
 * transformIn or transformOut marks an animation as pending. onDraw starts it on the first draw
 * that has a width, and a ValueAnimator then drives progress and redraws on every frame. When an
 * animation ends, the listener receives the direction constant that was started.
 */
package com.brivalio.hdsec.me;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * Image view that grows out of a rectangle of the previous screen (transformIn) and shrinks back
 * into it (transformOut). The rectangle is given as width, height and its left/top on screen.
 * The listener hears status 1 when the zoom in ends and 2 when the zoom out ends.
 */
public class SmoothImageView extends ImageView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    public interface OnTransformListener {
        void onTransformComplete(int status);
    }

    private int originalWidth;
    private int originalHeight;
    private int originalLocationX;
    private int originalLocationY;
    private int state;
    /**
     * Set by transformIn and transformOut so that the animator starts only once the view has been
     * laid out and can measure itself.
     */
    private boolean pending;
    /** 0 = at the original rectangle, 1 = filling the view. */
    private float progress = 1f;
    private OnTransformListener transformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        originalWidth = width;
        originalHeight = height;
        originalLocationX = locationX;
        originalLocationY = locationY;
    }

    public void setOnTransformListener(OnTransformListener listener) {
        transformListener = listener;
    }

    public void transformIn() {
        state = STATE_TRANSFORM_IN;
        // Progress drops to 0 at once, so the frames drawn before the animator starts already sit
        // at the source rectangle.
        progress = 0f;
        pending = true;
        invalidate();
    }

    public void transformOut() {
        state = STATE_TRANSFORM_OUT;
        // Progress is kept, so a zoom out starts from wherever the image is now.
        pending = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pending && getWidth() > 0) {
            pending = false;
            startAnimation(state);
        }
        int w = getWidth();
        int h = getHeight();
        // Draws at full size when the animation is done or when any size is unknown, which also
        // keeps the code from dividing by a zero width.
        if (progress >= 1f || w == 0 || h == 0 || originalWidth <= 0 || originalHeight <= 0) {
            super.onDraw(canvas);
            return;
        }
        int[] onScreen = new int[2];
        getLocationOnScreen(onScreen);
        // Offset of the source rectangle from this view's own position on screen.
        float startLeft = originalLocationX - onScreen[0];
        float startTop = originalLocationY - onScreen[1];
        float sx = (float) originalWidth / w;
        float sy = (float) originalHeight / h;
        canvas.save();
        // At progress p the canvas shifts by the offset times (1 - p) and scales linearly from
        // source size over view size up to 1. For example, take a 100x100 source at (50, 200) in a
        // 1000x2000 view at (0, 0): p = 0 gives a shift of (50, 200) and a scale of (0.1, 0.05),
        // which is exactly the source rectangle, and p = 0.5 gives (25, 100) and (0.55, 0.525).
        canvas.translate(startLeft * (1 - progress), startTop * (1 - progress));
        canvas.scale(sx + (1 - sx) * progress, sy + (1 - sy) * progress);
        super.onDraw(canvas);
        canvas.restore();
    }

    private void startAnimation(final int status) {
        ValueAnimator animator = status == STATE_TRANSFORM_IN
                ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(progress, 0f);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (transformListener != null) {
                    transformListener.onTransformComplete(status);
                }
            }
        });
        animator.start();
    }
}

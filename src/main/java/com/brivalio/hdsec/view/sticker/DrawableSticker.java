package com.brivalio.hdsec.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A picture placed on a StickerView: a drawable drawn through its own matrix (position and
 * scale), which the view changes as the user drags or scales it.
 */
public class DrawableSticker {
    private final Drawable drawable;
    private final Matrix matrix = new Matrix();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    Drawable getDrawable() {
        return drawable;
    }

    Matrix getMatrix() {
        return matrix;
    }

    int getWidth() {
        return Math.max(drawable.getIntrinsicWidth(), 1);
    }

    int getHeight() {
        return Math.max(drawable.getIntrinsicHeight(), 1);
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** Corners of the sticker in view coordinates: x0,y0 (top left) .. x3,y3 (bottom right). */
    float[] getMappedCorners() {
        float[] pts = new float[]{0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    RectF getMappedBounds() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = new float[]{x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= getWidth() && pt[1] >= 0 && pt[1] <= getHeight();
    }
}

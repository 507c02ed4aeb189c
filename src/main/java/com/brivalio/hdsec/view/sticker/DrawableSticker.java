package com.brivalio.hdsec.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A picture placed on a {@link StickerView}: the drawable at its own size, moved, scaled and
 * turned by its matrix.
 */
public class DrawableSticker {
    private final Drawable drawable;
    private final Matrix matrix = new Matrix();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getWidth() {
        return Math.max(drawable.getIntrinsicWidth(), 1);
    }

    public int getHeight() {
        return Math.max(drawable.getIntrinsicHeight(), 1);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    /** The corners on the view, clockwise from the left top: x0,y0, x1,y1, x2,y2, x3,y3. */
    public float[] getMappedCorners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    public PointF getMappedCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return new PointF(center[0], center[1]);
    }

    /** Whether the point (view coordinates) lies on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}

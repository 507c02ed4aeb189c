package com.brivalio.hdsec.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Handle drawn on a corner of the selected sticker; touching it hands the gesture to its IconEvent.
 * Positions: LEFT_TOP 0, RIGHT_TOP 1, LEFT_BOTTOM 2, RIGHT_BOTTOM 3.
 */
public class StickerIcon {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private final Drawable drawable;
    private final int position;
    private IconEvent iconEvent;
    private final float radius;
    private float x;
    private float y;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
        this.radius = Math.max(drawable != null ? Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2f : 0, 24f);
    }

    public void setIconEvent(IconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    IconEvent getIconEvent() {
        return iconEvent;
    }

    int getPosition() {
        return position;
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }

    void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    boolean isTouched(float tx, float ty) {
        float dx = tx - x;
        float dy = ty - y;
        return dx * dx + dy * dy <= radius * radius;
    }

    void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        int r = (int) radius;
        drawable.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
        drawable.draw(canvas);
    }
}

/*
 * A corner handle for a sticker: placeOn() stores one corner's view position, which draw() and
 * isHit() both use, so placeOn must get the sticker's current corners before drawing or
 * hit-testing. Gravity picks the corner, and the IconEvent says what a drag does.
 */
package com.brivalio.hdsec.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A handle drawn at one corner of the sticker being handled; dragging it runs its
 * {@link IconEvent}.
 */
public class StickerIcon {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private final Drawable drawable;
    private final int gravity;
    private IconEvent iconEvent;
    private float x;
    private float y;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public IconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(IconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Places the icon on its corner of the sticker (corners as DrawableSticker.getMappedCorners). */
    void placeOn(float[] corners) {
        int corner;
        // The corners run clockwise, so bottom-right is corner 2 and bottom-left corner 3; any
        // other gravity means the left-top corner.
        switch (gravity) {
            case RIGHT_TOP:
                corner = 1;
                break;
            case RIGHT_BOTTOM:
                corner = 2;
                break;
            case LEFT_BOTTOM:
                corner = 3;
                break;
            default:
                corner = 0;
                break;
        }
        x = corners[corner * 2];
        y = corners[corner * 2 + 1];
    }

    void draw(Canvas canvas, float radius) {
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }

    boolean isHit(float touchX, float touchY, float radius) {
        float dx = touchX - x;
        float dy = touchY - y;
        // Squared distances are compared, so the hit area is a circle of the given radius round
        // the corner.
        return dx * dx + dy * dy <= radius * radius;
    }
}

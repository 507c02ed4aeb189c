/*
 * Draws stickers over the child views and lets a finger move, scale and turn them. Each sticker's
 * own matrix places it, and dispatchDraw paints every sticker after the children, then the border
 * and icons of the handled one. A touch is taken from the children only when its down lands on an
 * icon or a sticker. onTouchDown then picks the mode and records the sticker's matrix, its centre
 * and the finger's distance and angle from that centre. Later moves rebuild the matrix from that
 * record, either directly for a drag or through the touched icon's event, which may call
 * zoomAndRotateCurrentSticker.
 */
package com.brivalio.hdsec.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws stickers over its child views. While not locked, a finger moves the
 * sticker it touches, and the sticker being handled shows a border and the corner icons
 * ({@link StickerIcon}) whose events act on it. {@link #saveToFile} writes the child views with
 * the stickers on them to a PNG file.
 */
public class StickerView extends FrameLayout {
    private static final String TAG = "StickerView";
    /**
     * The gesture under way: none, a drag of the handled sticker, or an icon whose event gets the
     * down, move and up.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    /**
     * Drawn in list order, so the last one lies on top; findSticker searches from the end so that
     * the top sticker wins a touch.
     */
    private final List<DrawableSticker> stickers = new ArrayList<>();
    /**
     * Icons have no fixed place: each draw and each hit test puts them on the handled sticker's
     * current corners.
     */
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One radius serves both drawing and hit testing, so an icon is touchable exactly where it is
     * drawn; 12 dp is 36 px at density 3.
     */
    private final float iconRadius;

    private boolean locked = false;
    private boolean constrained = false;

    /**
     * Null means no sticker is selected; only this sticker gets a border, icons and drag or zoom.
     */
    private DrawableSticker handlingSticker;
    private StickerIcon currentIcon;
    private int currentMode = MODE_NONE;
    /**
     * The handled sticker's matrix at the down. Each move starts again from it, so offsets are
     * never added twice.
     */
    private final Matrix downMatrix = new Matrix();
    private float downX;
    private float downY;
    /**
     * The sticker's centre at the down, with the finger's distance and angle from it;
     * zoomAndRotateCurrentSticker compares the current finger against these.
     */
    private PointF midPoint = new PointF();
    private float oldDistance;
    private float oldRotation;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        borderPaint.setColor(Color.BLACK);
        // 128 of 255 draws the border about half transparent.
        borderPaint.setAlpha(128);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
        iconRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The entries are copied into this view's own list, so later changes to the caller's list have
     * no effect here.
     */
    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** A locked view takes no touches and shows no border or icons. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps each sticker inside the view while it is moved or zoomed. */
    public void setBoundsConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * Adds the sticker in the middle of the view, at half the size that would fill it, and makes
     * it the one handled. Before the view is laid out the sticker is placed once it is.
     */
    public void addSticker(final DrawableSticker sticker) {
        // Before layout the width and height are 0, which would give the sticker a scale of 0 and
        // a wrong offset.
        if (isLaidOut() && getWidth() > 0 && getHeight() > 0) {
            addStickerImmediately(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker);
                }
            });
        }
    }

    private void addStickerImmediately(DrawableSticker sticker) {
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        // Centres the sticker: a 200×100 sticker in a 1000×800 view is moved by (400, 350).
        matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        // Half of the largest fit: min(1000/200, 800/100) / 2 = min(5, 8) / 2 = 2.5, so the
        // sticker becomes 500×250.
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2f;
        // Scaling about the view's centre keeps the already centred sticker centred.
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        // The new sticker becomes the selected one, so it shows its border and icons at once.
        handlingSticker = sticker;
        invalidate();
    }

    /**
     * Writes what the view shows, without border and icons, to file as a PNG.
     */
    public void saveToFile(File file) {
        // With no handled sticker, dispatchDraw leaves out the border and icons; the sticker is
        // restored right after the draw.
        DrawableSticker handling = handlingSticker;
        handlingSticker = null;
        // Bitmap.createBitmap rejects a zero size, so an unlaid-out view still gets a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        handlingSticker = handling;
        // The stream closes on every path. An IOException is only logged, so the caller gets no
        // sign of a failed write.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveToFile: " + e.getMessage(), e);
        }
        // The pixels are freed once compressed; the bitmap cannot be used after this.
        bitmap.recycle();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the stickers cover them.
        super.dispatchDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null && !locked) {
            // Four x,y pairs; the lines join them in order and back to the first, framing even a
            // turned sticker.
            float[] c = handlingSticker.getMappedCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[0], c[1], borderPaint);
            for (StickerIcon icon : icons) {
                icon.placeOn(c);
                icon.draw(canvas, iconRadius);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A locked view intercepts as a plain FrameLayout, so the children get every touch.
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down sends it and the rest of the gesture to onTouchEvent. A down on
            // empty space stays with the children.
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down gives up the gesture, so no move or up of it comes
                // here.
                if (!onTouchDown(event)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentMode == MODE_DRAG && handlingSticker != null) {
                    // Matrix = down matrix plus the total offset: a down at (100,100) and a finger
                    // now at (130,90) translate the sticker by (30,-10).
                    handlingSticker.getMatrix().set(downMatrix);
                    handlingSticker.getMatrix().postTranslate(event.getX() - downX, event.getY() - downY);
                    constrainSticker(handlingSticker);
                } else if (currentMode == MODE_ICON && handlingSticker != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends the gesture but keeps handlingSticker, so the border and icons
                // stay until a down on empty space.
                if (currentMode == MODE_ICON && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                }
                currentMode = MODE_NONE;
                currentIcon = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        // Icons are tested before stickers, so an icon lying over another sticker wins the touch.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            currentMode = MODE_ICON;
        } else {
            DrawableSticker touched = findSticker(downX, downY);
            // A down on empty space deselects the sticker and declines the gesture.
            if (touched == null) {
                currentMode = MODE_NONE;
                handlingSticker = null;
                invalidate();
                return false;
            }
            handlingSticker = touched;
            currentMode = MODE_DRAG;
        }
        // Recorded for both modes, because an icon's event may drive zoomAndRotateCurrentSticker
        // from these values.
        downMatrix.set(handlingSticker.getMatrix());
        midPoint = handlingSticker.getMappedCenter();
        oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
        oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
        // The event runs after the values are recorded, so it already sees this gesture's matrix
        // and centre.
        if (currentMode == MODE_ICON && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onActionDown(this, event);
        }
        // the finger moves the sticker, not the scroll view the stamping screen holds this in
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    /**
     * Scales and turns the handled sticker about its centre as the finger moves away from or
     * round it, from where the touch began.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // oldDistance is 0 when the down was exactly on the centre; returning avoids dividing by
        // it.
        if (handlingSticker == null || oldDistance == 0) {
            return;
        }
        float newDistance = distance(midPoint.x, midPoint.y, event.getX(), event.getY());
        float newRotation = rotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        Matrix matrix = handlingSticker.getMatrix();
        matrix.set(downMatrix);
        // Both changes are measured from the down: a distance going from 50 to 100 scales by 2,
        // and an angle going from 0° to 90° turns the sticker by 90°, both about the centre.
        matrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
        matrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        constrainSticker(handlingSticker);
        invalidate();
    }

    /** Moves the sticker back inside the view (or its centre, when it is larger than the view). */
    private void constrainSticker(DrawableSticker sticker) {
        // Without the constraint a sticker may leave the view completely.
        if (!constrained) {
            return;
        }
        RectF bounds = sticker.getMappedBounds();
        float dx = 0;
        float dy = 0;
        // If it fits, the whole box is pushed inside: in a 1000 px wide view, bounds from -20 to
        // 180 give dx = 20. If it is wider, only its centre is kept within 0..1000, so a centre at
        // 1100 gives dx = -100.
        if (bounds.width() <= getWidth()) {
            if (bounds.left < 0) dx = -bounds.left;
            else if (bounds.right > getWidth()) dx = getWidth() - bounds.right;
        } else {
            float cx = bounds.centerX();
            if (cx < 0) dx = -cx;
            else if (cx > getWidth()) dx = getWidth() - cx;
        }
        if (bounds.height() <= getHeight()) {
            if (bounds.top < 0) dy = -bounds.top;
            else if (bounds.bottom > getHeight()) dy = getHeight() - bounds.bottom;
        } else {
            float cy = bounds.centerY();
            if (cy < 0) dy = -cy;
            else if (cy > getHeight()) dy = getHeight() - cy;
        }
        // One translation corrects both axes after the move or zoom.
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private StickerIcon findIcon(float x, float y) {
        // Icons exist only around the handled sticker.
        if (handlingSticker == null) {
            return null;
        }
        float[] corners = handlingSticker.getMappedCorners();
        for (StickerIcon icon : icons) {
            // The icon is placed before it is tested because its place depends on the current
            // corners; the first hit in list order wins.
            icon.placeOn(corners);
            if (icon.isHit(x, y, iconRadius)) {
                return icon;
            }
        }
        return null;
    }

    private DrawableSticker findSticker(float x, float y) {
        // Searches from the end so that the top sticker, the one drawn last, is found first.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    /**
     * Angle in degrees from -180 to 180, with screen y pointing down: a point straight below the
     * centre gives 90.
     */
    private static float rotation(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}

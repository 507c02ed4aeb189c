package com.brivalio.hdsec.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Board on which stickers (pictures) are placed, dragged with one finger and scaled with two
 * fingers or the corner icons. setLocked(true) freezes them; with bounds constrained a sticker's
 * centre stays inside the board. saveToFile writes the board, without the selection frame and
 * icons, as a PNG.
 */
public class StickerView extends FrameLayout {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_WITH_TWO_FINGER = 2;
    private static final int MODE_ICON = 3;

    private final List<DrawableSticker> stickers = new ArrayList<DrawableSticker>();
    private final List<StickerIcon> icons = new ArrayList<StickerIcon>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();

    private DrawableSticker handlingSticker;
    private StickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private int currentMode = MODE_NONE;
    private float downX;
    private float downY;
    private float oldDistance;
    private float midX;
    private float midY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        borderPaint.setColor(Color.parseColor("#FF088CE6"));
        borderPaint.setStrokeWidth(2f);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setBoundsConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Places the sticker in the middle of the board, scaled to half of the board at most. */
    public void addSticker(final DrawableSticker sticker) {
        if (isLaidOut()) {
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
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2f;
        if (scale <= 0) {
            scale = 1f;
        }
        matrix.postScale(scale, scale);
        float w = sticker.getWidth() * scale;
        float h = sticker.getHeight() * scale;
        matrix.postTranslate((getWidth() - w) / 2f, (getHeight() - h) / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    /** Writes the board to the file as a PNG, without the selection frame and icons. */
    public void saveToFile(File file) {
        Bitmap bitmap = createBitmap();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private Bitmap createBitmap() {
        DrawableSticker selected = handlingSticker;
        handlingSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        handlingSticker = selected;
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null && !locked) {
            float[] c = handlingSticker.getMappedCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
            for (StickerIcon icon : icons) {
                int p = icon.getPosition();
                icon.setCenter(c[p * 2], c[p * 2 + 1]);
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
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
                downX = event.getX();
                downY = event.getY();
                currentIcon = findIcon(downX, downY);
                if (currentIcon != null) {
                    currentMode = MODE_ICON;
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onActionDown(this, event);
                    }
                } else {
                    handlingSticker = findSticker(downX, downY);
                    currentMode = handlingSticker != null ? MODE_DRAG : MODE_NONE;
                }
                if (handlingSticker != null) {
                    downMatrix.set(handlingSticker.getMatrix());
                }
                invalidate();
                return currentMode != MODE_NONE;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handlingSticker != null && event.getPointerCount() >= 2) {
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = MODE_ZOOM_WITH_TWO_FINGER;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                currentMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
                if (currentMode == MODE_ICON && currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                }
                currentMode = MODE_NONE;
                currentIcon = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void handleMove(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        switch (currentMode) {
            case MODE_DRAG:
                moveMatrix.set(downMatrix);
                moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                handlingSticker.getMatrix().set(moveMatrix);
                if (constrained) {
                    constrainSticker(handlingSticker);
                }
                break;
            case MODE_ZOOM_WITH_TWO_FINGER:
                if (event.getPointerCount() >= 2 && oldDistance > 0) {
                    float newDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    moveMatrix.set(downMatrix);
                    float scale = newDistance / oldDistance;
                    moveMatrix.postScale(scale, scale, midX, midY);
                    handlingSticker.getMatrix().set(moveMatrix);
                }
                break;
            case MODE_ICON:
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                }
                break;
            default:
                break;
        }
    }

    /** Called by an icon's event when its drag begins: remembers the sticker centre and distance. */
    void beginZoom(float x, float y) {
        if (handlingSticker == null) {
            return;
        }
        RectF bounds = handlingSticker.getMappedBounds();
        midX = bounds.centerX();
        midY = bounds.centerY();
        oldDistance = distance(midX, midY, x, y);
        downMatrix.set(handlingSticker.getMatrix());
    }

    /** Scales the selected sticker about its centre by the finger's distance ratio. */
    void zoomCurrentSticker(float x, float y) {
        if (handlingSticker == null || oldDistance <= 0) {
            return;
        }
        float newDistance = distance(midX, midY, x, y);
        moveMatrix.set(downMatrix);
        float scale = newDistance / oldDistance;
        moveMatrix.postScale(scale, scale, midX, midY);
        handlingSticker.getMatrix().set(moveMatrix);
        invalidate();
    }

    private void constrainSticker(DrawableSticker sticker) {
        RectF bounds = sticker.getMappedBounds();
        float moveX = 0;
        float moveY = 0;
        if (bounds.centerX() < 0) {
            moveX = -bounds.centerX();
        } else if (bounds.centerX() > getWidth()) {
            moveX = getWidth() - bounds.centerX();
        }
        if (bounds.centerY() < 0) {
            moveY = -bounds.centerY();
        } else if (bounds.centerY() > getHeight()) {
            moveY = getHeight() - bounds.centerY();
        }
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    private StickerIcon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        for (StickerIcon icon : icons) {
            if (icon.isTouched(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private DrawableSticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}

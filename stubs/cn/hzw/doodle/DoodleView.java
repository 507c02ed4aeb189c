// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): the view that shows a bitmap and the items drawn on it. save() renders bitmap and items
// into a new bitmap of the same size and hands it to the listener's onSaved.
package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleColor;
import cn.hzw.doodle.core.IDoodleItem;
import cn.hzw.doodle.core.IDoodlePen;
import cn.hzw.doodle.core.IDoodleShape;
import cn.hzw.doodle.core.IDoodleTouchDetector;

public class DoodleView extends View implements IDoodle {
    private final Bitmap bitmap;
    private final IDoodleListener listener;
    private final List<IDoodleItem> items = new ArrayList<>();
    private IDoodleTouchDetector touchDetector;
    private IDoodlePen pen = DoodlePen.BRUSH;
    private IDoodleShape shape = DoodleShape.HAND_WRITE;
    private IDoodleColor color = new DoodleColor(Color.RED);
    private float size = -1;
    private boolean ready;

    public DoodleView(Context context, Bitmap bitmap, IDoodleListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!ready && w > 0 && h > 0) {
            ready = true;
            if (size < 0) {
                size = getUnitSize() * 6;
            }
            if (listener != null) {
                listener.onReady(this);
            }
        }
    }

    private float scale() {
        if (getWidth() == 0 || bitmap == null) {
            return 1f;
        }
        return Math.max((float) bitmap.getWidth() / getWidth(), (float) bitmap.getHeight() / Math.max(1, getHeight()));
    }

    float toBitmapX(float viewX) {
        return viewX * scale();
    }

    float toBitmapY(float viewY) {
        return viewY * scale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float s = scale();
        canvas.save();
        canvas.scale(1 / s, 1 / s);
        drawAll(canvas);
        canvas.restore();
    }

    private void drawAll(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        for (IDoodleItem item : items) {
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDetector != null && touchDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setDefaultTouchDetector(IDoodleTouchDetector detector) {
        touchDetector = detector;
    }

    public void setPen(IDoodlePen pen) {
        this.pen = pen;
    }

    @Override
    public IDoodlePen getPen() {
        return pen;
    }

    public void setShape(IDoodleShape shape) {
        // The shape is only stored, so strokes stay free hand. The Doodle library draws lines,
        // arrows, circles and rectangles for those shapes.
        this.shape = shape;
    }

    public IDoodleShape getShape() {
        return shape;
    }

    public void setColor(IDoodleColor color) {
        this.color = color;
    }

    public IDoodleColor getColor() {
        return color;
    }

    @Override
    public float getSize() {
        return size < 0 ? getUnitSize() * 6 : size;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public float getUnitSize() {
        return scale();
    }

    @Override
    public void addItem(IDoodleItem item) {
        items.add(item);
        invalidate();
    }

    @Override
    public void refresh() {
        invalidate();
    }

    public void clear() {
        items.clear();
        invalidate();
    }

    public void save() {
        Bitmap out = bitmap == null
                ? Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawAll(new Canvas(out));
        if (listener != null) {
            listener.onSaved(this, out, null);
        }
    }
}

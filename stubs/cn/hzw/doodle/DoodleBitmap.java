// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): a picture placed on the surface, size px wide, its top left at (x, y)
// (negative coordinates place it at 0).
package cn.hzw.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleSelectableItem;

public class DoodleBitmap implements IDoodleSelectableItem {
    private final IDoodle doodle;
    private final Bitmap bitmap;
    private final float size;
    private float x;
    private float y;

    public DoodleBitmap(IDoodle doodle, Bitmap bitmap, float size, float x, float y) {
        this.doodle = doodle;
        this.bitmap = bitmap;
        this.size = size;
        this.x = Math.max(0, x);
        this.y = Math.max(0, y);
    }

    private RectF bounds() {
        float w = size > 0 ? size : bitmap.getWidth();
        float h = bitmap.getWidth() == 0 ? 0 : w * bitmap.getHeight() / bitmap.getWidth();
        return new RectF(x, y, x + w, y + h);
    }

    @Override
    public boolean contains(float px, float py) {
        return bitmap != null && bounds().contains(px, py);
    }

    @Override
    public void setLocation(float px, float py) {
        x = px;
        y = py;
        doodle.refresh();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, bounds(), null);
        }
    }
}

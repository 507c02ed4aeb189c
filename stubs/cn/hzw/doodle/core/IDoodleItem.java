// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): one thing drawn on the surface.
package cn.hzw.doodle.core;

import android.graphics.Canvas;

public interface IDoodleItem {
    void draw(Canvas canvas);
}

// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): stroke shapes (only free hand writing is drawn here).
package cn.hzw.doodle;

import cn.hzw.doodle.core.IDoodleShape;

public enum DoodleShape implements IDoodleShape {
    HAND_WRITE, ARROW, LINE, FILL_CIRCLE, HOLLOW_CIRCLE, FILL_RECT, HOLLOW_RECT
}

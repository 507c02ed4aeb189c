// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): what the view hands its touches to.
package cn.hzw.doodle.core;

import android.view.MotionEvent;

public interface IDoodleTouchDetector {
    boolean onTouchEvent(MotionEvent event);
}

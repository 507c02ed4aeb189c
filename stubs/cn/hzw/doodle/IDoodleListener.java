// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): told when the surface is ready and when save() has rendered it.
package cn.hzw.doodle;

import android.graphics.Bitmap;

import cn.hzw.doodle.core.IDoodle;

public interface IDoodleListener {
    void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback);

    void onReady(IDoodle doodle);
}

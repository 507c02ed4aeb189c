// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): the drawing surface as items see it.
package cn.hzw.doodle.core;

public interface IDoodle {
    /** Stroke width in bitmap pixels. */
    float getSize();

    void setSize(float size);

    /** Bitmap pixels per view pixel. */
    float getUnitSize();

    IDoodlePen getPen();

    void addItem(IDoodleItem item);

    void refresh();
}

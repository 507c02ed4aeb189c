// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): an item that can be picked and moved.
package cn.hzw.doodle.core;

public interface IDoodleSelectableItem extends IDoodleItem {
    boolean contains(float x, float y);

    void setLocation(float x, float y);
}

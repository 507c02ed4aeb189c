// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): the stroke colour.
package cn.hzw.doodle.core;

public interface IDoodleColor {
    int getColor();
}

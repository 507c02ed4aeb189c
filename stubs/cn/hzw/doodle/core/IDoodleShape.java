// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): the stroke shape.
package cn.hzw.doodle.core;

public interface IDoodleShape {
}

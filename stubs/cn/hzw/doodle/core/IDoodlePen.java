// Stand-in for Doodle (cn.hzw.doodle, the hand-writing/graffiti view library): the pen kind.
package cn.hzw.doodle.core;

public interface IDoodlePen {
}

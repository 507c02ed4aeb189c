// Stand-in for RongCloud IMLib's io.rong.imlib.MessageTag: the annotation naming a message type and its storage flag.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Object name of the message type, e.g. "RC:TxtMsg". */
    String value();

    /** Storage flag: 1 = persisted, 3 = persisted and counted as unread. */
    int flag() default 3;
}

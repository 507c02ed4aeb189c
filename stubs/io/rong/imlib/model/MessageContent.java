// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent: the base of every message body.
package io.rong.imlib.model;

import android.os.Parcelable;

import io.rong.imlib.MessageTag;

public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    /** The body as bytes (the form the stand-in stores). */
    public abstract byte[] encode();

    /** Object name from the class's {@link MessageTag}, e.g. "custom:commodity". */
    public String getObjectName() {
        MessageTag tag = getClass().getAnnotation(MessageTag.class);
        return tag == null ? getClass().getName() : tag.value();
    }
}

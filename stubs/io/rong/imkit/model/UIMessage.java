// Stand-in for RongCloud IMKit's io.rong.imkit.model.UIMessage: a message as the kit's message list shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIMessage {

    private final Message message;

    private UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message == null ? null : message.getContent();
    }

    public Message.MessageDirection getMessageDirection() {
        return message == null ? null : message.getMessageDirection();
    }

    public long getSentTime() {
        return message == null ? 0 : message.getSentTime();
    }
}

// Stand-in for Aurora IMUI's cn.jiguang.imui.commons.models.IMessage (library not served): one message of the chat
// list; its type picks the side and the kind of bubble, its status the progress shown.
package cn.jiguang.imui.commons.models;

public interface IMessage {

    enum MessageType {
        SEND_TEXT, RECEIVE_TEXT, SEND_IMAGE, RECEIVE_IMAGE
    }

    enum MessageStatus {
        CREATED, SEND_SUCCEED, SEND_FAILED, RECEIVE_SUCCEED, RECEIVE_FAILED
    }

    /** The ordinal of its MessageType. */
    int getType();

    IUser getFromUser();

    String getTimeString();

    MessageStatus getMessageStatus();

    String getText();

    String getMediaFilePath();
}

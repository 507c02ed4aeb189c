// Stand-in for Aurora IMUI's cn.jiguang.imui.messages.MessageListStyle (library not served): the list's display
// settings handed to each bubble holder.
package cn.jiguang.imui.messages;

public class MessageListStyle {
    boolean showSenderDisplayName;
    boolean showReceiverDisplayName;

    public boolean getShowSenderDisplayName() {
        return showSenderDisplayName;
    }

    public boolean getShowReceiverDisplayName() {
        return showReceiverDisplayName;
    }
}

// Stand-in for Aurora IMUI's cn.jiguang.imui.messages.MessageList (library not served): the chat list, a
// RecyclerView laid out from the bottom, newest message (position 0) last.
package cn.jiguang.imui.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.models.IMessage;

public class MessageList extends RecyclerView {
    private final MessageListStyle style = new MessageListStyle();

    public MessageList(Context context) {
        this(context, null);
    }

    public MessageList(Context context, AttributeSet attrs) {
        // Aurora IMUI reads the list's style from these attributes, but this stub reads none of
        // them, so only the setters below change it.
        super(context, attrs);
    }

    public <MESSAGE extends IMessage> void setAdapter(MsgListAdapter<MESSAGE> adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        adapter.setLayoutManager(layoutManager);
        adapter.setStyle(style);
        super.setAdapter(adapter);
    }

    public void setShowSenderDisplayName(boolean show) {
        style.showSenderDisplayName = show;
    }

    public void setShowReceiverDisplayName(boolean show) {
        style.showReceiverDisplayName = show;
    }
}

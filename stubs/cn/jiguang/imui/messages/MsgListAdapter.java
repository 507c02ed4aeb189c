// Stand-in for Aurora IMUI's cn.jiguang.imui.messages.MsgListAdapter (library not served): the chat list's
// adapter. Items run newest first; a message's type picks the registered holder class and layout (sent ones on
// the sender's side, whatever the sender id given), the holder is made through its (View, boolean isSender) constructor.
package cn.jiguang.imui.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface DefaultMessageViewHolder {
        void applyStyle(MessageListStyle style);
    }

    public static class Wrapper<DATA> {
        public DATA item;

        Wrapper(DATA item) {
            this.item = item;
        }
    }

    /** Holder class and layout per message type, indexed by the type's ordinal. */
    public static class HoldersConfig {
        private final Class<?>[] holders = new Class<?>[IMessage.MessageType.values().length];
        private final int[] layouts = new int[IMessage.MessageType.values().length];

        private void set(IMessage.MessageType type, Class<? extends BaseMessageViewHolder> holder, int layout) {
            holders[type.ordinal()] = holder;
            layouts[type.ordinal()] = layout;
        }

        public void setSenderTxtMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            set(IMessage.MessageType.SEND_TEXT, holder, layout);
        }

        public void setReceiverTxtMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            set(IMessage.MessageType.RECEIVE_TEXT, holder, layout);
        }

        public void setSendPhotoMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            set(IMessage.MessageType.SEND_IMAGE, holder, layout);
        }

        public void setReceivePhotoMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            set(IMessage.MessageType.RECEIVE_IMAGE, holder, layout);
        }
    }

    private final HoldersConfig holders;
    private final ImageLoader imageLoader;
    private final List<Wrapper> items = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    private MessageListStyle style = new MessageListStyle();
    private String avatarFilePath;

    public MsgListAdapter(String senderId, HoldersConfig holders, ImageLoader imageLoader) {
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    void setStyle(MessageListStyle style) {
        this.style = style;
    }

    /** The avatar the list shows for the other side's new messages. */
    public void setAvatarFilePath(String avatarFilePath) {
        this.avatarFilePath = avatarFilePath;
    }

    public String getAvatarFilePath() {
        return avatarFilePath;
    }

    /** Adds the newest message; with scroll the list shows it. */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, new Wrapper<>(message));
        notifyItemInserted(0);
        notifyItemRangeChanged(0, items.size());
        if (scroll && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /** Adds older messages, given newest first, after the ones already listed. */
    public void addToEnd(List<MESSAGE> messages) {
        int start = items.size();
        for (MESSAGE m : messages) {
            items.add(new Wrapper<>(m));
        }
        notifyItemRangeInserted(start, messages.size());
        notifyItemRangeChanged(0, items.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return ((IMessage) items.get(position).item).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(holders.layouts[viewType], parent, false);
        boolean isSender = viewType == IMessage.MessageType.SEND_TEXT.ordinal()
                || viewType == IMessage.MessageType.SEND_IMAGE.ordinal();
        try {
            BaseMessageViewHolder<?> holder = (BaseMessageViewHolder<?>) holders.holders[viewType]
                    .getConstructor(View.class, boolean.class).newInstance(view, isSender);
            if (holder instanceof DefaultMessageViewHolder) {
                ((DefaultMessageViewHolder) holder).applyStyle(style);
            }
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no holder for message type " + viewType, e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseMessageViewHolder<MESSAGE> holder = (BaseMessageViewHolder<MESSAGE>) viewHolder;
        holder.mPosition = position;
        holder.mData = items;
        holder.mImageLoader = imageLoader;
        holder.onBind((MESSAGE) items.get(position).item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

// Stand-in for Aurora IMUI's cn.jiguang.imui.messages.BaseMessageViewHolder (library not served): the holder of
// one bubble; the adapter gives it its position, the list's items (newest first) and the image loader before
// onBind.
package cn.jiguang.imui.messages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

public abstract class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
    protected int mPosition;
    protected List<MsgListAdapter.Wrapper> mData;
    protected ImageLoader mImageLoader;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(MESSAGE message);
}

/*
 * Shows message-centre entries as swipeable rows with a type label, a title and a short time text,
 * and reports row taps and deletions to a listener. The type label comes from fixed templateType
 * codes. The title is content when templateType is empty and headLine otherwise, and the time is a
 * five-character slice of createTime. The listener is copied into each holder when it is created,
 * while the -1 callback reads the adapter's field at call time.
 */
package com.brivalio.hdsec.inform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.StringUtils;
import com.brivalio.hdsec.bean.InformCenterBean;
import com.tr4android.recyclerviewslideitem.SwipeAdapter;
import com.tr4android.recyclerviewslideitem.a_2;
import com.tr4android.recyclerviewslideitem.a_2.b_2;

import java.util.List;

/**
 * 通知公告-消息中心适配器
 */

public class InformCenterAdapter2 extends SwipeAdapter {

    private List<InformCenterBean.DataBean.MessageUsersBean> messages;
    private OnMessageActionListener listener;

    public interface OnMessageActionListener {

        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    public void setOnItemClickListener(OnMessageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inform_center_item, parent, true);
        // Holders keep the listener current at this moment; setting it later does not reach
        // holders already built.
        ViewHolder viewHolder = new ViewHolder(rootView, listener);
        return viewHolder;
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        InformCenterBean.DataBean.MessageUsersBean item = messages.get(position);
        // Codes 1000 to 1003 map to their labels; unknown, empty or null codes keep "其他" (other).
        String type = "其他";
        if ("1000".equals(item.templateType)) {
            type = "默认";
        } else if ("1001".equals(item.templateType)) {
            type = "会议";
        } else if ("1002".equals(item.templateType)) {
            type = "活动";
        } else if ("1003".equals(item.templateType)) {
            type = "培训";
        }
        viewHolder.typeView.setText(type);
        // Messages with a template use headLine as title; messages without one fall back to their
        // content.
        if (StringUtils.isEmpty(item.templateType)) {
            viewHolder.titleView.setText(item.content);
        } else {
            viewHolder.titleView.setText(item.headLine);
        }
        // Characters at indices 5 to 9, so createTime must hold at least 10 characters or
        // substring throws StringIndexOutOfBoundsException.
        viewHolder.timeView.setText(item.createTime.substring(5, 10));
    }

    @Override
    public int getItemCount() {
        // An unset message list counts as empty, since nothing here assigns it.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public a_2 a(Context context, int position) {
        // The position is not used; every row gets the same "删除" (delete) item.
        a_2 leftSwipeItem = new a_2.a_3(context)
                .c(0xFFFF1744)
                .a(R.mipmap.ic_delete_white_24dp)
                .a("删除")
                .b(android.R.color.white)
                .a(b_2.a)
                .b(b_2.c)
                .a();
        return leftSwipeItem;
    }

    @Override
    public void a(int position, int direction) {
        // Only direction -1 counts as a delete; other values are ignored.
        if (direction == -1 && listener != null) {
            listener.onDeleteClick(position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rootView;
        private TextView typeView, titleView, timeView;
        private OnMessageActionListener listener;

        public ViewHolder(View itemView, OnMessageActionListener listener) {
            super(itemView);
            this.listener = listener;
            this.rootView = itemView;
            this.typeView = (TextView) rootView.findViewById(R.id.tv_type);
            this.titleView = (TextView) rootView.findViewById(R.id.tv_title);
            this.timeView = (TextView) rootView.findViewById(R.id.tv_time);
            rootView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // laid out again, and that value is passed on as is.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

}

/*
 * Lists inform-center messages in a ListView, taking a type label and avatar from templateType,
 * and supports a multi-select mode. In normal mode, tapping the content area reports the row
 * position through SelectionListener.onClick. In selection mode, both the tick icon and the
 * content area toggle the message id in selectedIds and report the whole list through
 * onSelectionChanged. setSelectionMode and setSelectedIds change the state and then rebind the
 * visible rows. Each bind installs fresh click handlers because convertView is reused across
 * messages.
 */
package com.brivalio.hdsec.inform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.bean.InformCenterBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private List<InformCenterBean.DataBean.MessageUsersBean> messages;
    private SelectionListener listener;
    /**
     * Ids of ticked messages. setSelectedIds copies into this list rather than keeping the
     * caller's list.
     */
    private List<String> selectedIds = new ArrayList<>();
    private boolean selectionMode = false;

    public MessageAdapter(List<InformCenterBean.DataBean.MessageUsersBean> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the position, not the message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if(convertView == null){
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_inform_center, null);
        }

        TextView typeText = ViewFinder.findCachedView(convertView, R.id.tv_type);
        TextView titleText = ViewFinder.findCachedView(convertView, R.id.tv_title);
        TextView timeText = ViewFinder.findCachedView(convertView, R.id.tv_time);
        ImageView selectionIcon = ViewFinder.findCachedView(convertView, R.id.cb);
        ImageView avatar = ViewFinder.findCachedView(convertView, R.id.iv);

        InformCenterBean.DataBean.MessageUsersBean bean = this.messages.get(position);
        String typeStr = "";
        // A templateType outside 1000 to 1003, including null, gets the other label and the
        // default avatar.
        if("1000".equals(bean.templateType)){
            typeStr = "默认";
            avatar.setImageResource(R.mipmap.ic_inform_default);
        }else if("1001".equals(bean.templateType)){
            typeStr = "会议";
            avatar.setImageResource(R.mipmap.ic_inform_metting);
        }else if("1002".equals(bean.templateType)){
            typeStr = "活动";
            avatar.setImageResource(R.mipmap.ic_inform_active);
        }else if("1003".equals(bean.templateType)){
            typeStr = "培训";
            avatar.setImageResource(R.mipmap.ic_inform_train);
        }else {
            typeStr = "其他";
            avatar.setImageResource(R.mipmap.ic_inform_default);
        }
        typeText.setText(typeStr);

        // A message with no template is shown by its content; otherwise its headLine is shown.
        if(CommonUtils.isEmptyOrNull(bean.templateType)){
            titleText.setText(bean.content);
        }else {
            titleText.setText(bean.headLine);
        }
        timeText.setText(bean.createTime);

        // Handle selection mode UI
        if (selectionMode) {
            selectionIcon.setVisibility(View.VISIBLE);
            // Two fixed resource ids mark the tick state: the first when bean.id is selected, the
            // second when not. Both handlers below swap between the same pair.
            selectionIcon.setBackgroundResource(selectedIds.contains(bean.id) ?
                2131231492 :
                2131231493);

            // The handler captures this row's bean and icon, so it is replaced on every bind.
            // Otherwise a reused view would toggle the message it showed earlier.
            selectionIcon.setOnClickListener(view -> {
                if (selectedIds.contains(bean.id)) {
                    selectedIds.remove(bean.id);
                    selectionIcon.setBackgroundResource(2131231493);
                } else {
                    selectedIds.add(bean.id);
                    selectionIcon.setBackgroundResource(2131231492);
                }
                if (listener != null) {
                    // The adapter's own list is passed, not a copy, so the listener's reference
                    // also reflects later toggles.
                    listener.onSelectionChanged(selectedIds);
                }
            });

            // Tapping the content area in selection mode toggles exactly as the icon does, so
            // either target selects the row.
            ViewFinder.findCachedView(convertView, R.id.llyt_content).setOnClickListener(view -> {
                // 点击内容区域时，模拟点击选择图标的行为
                if (selectedIds.contains(bean.id)) {
                    selectedIds.remove(bean.id);
                    selectionIcon.setBackgroundResource(2131231493);
                } else {
                    selectedIds.add(bean.id);
                    selectionIcon.setBackgroundResource(2131231492);
                }
                if (listener != null) {
                    listener.onSelectionChanged(selectedIds);
                }
            });
        } else {
            selectionIcon.setVisibility(View.GONE);
            // Drops the toggle handler left by selection mode when this view is reused.
            selectionIcon.setOnClickListener(null);
            ViewFinder.findCachedView(convertView, R.id.llyt_content).setOnClickListener(view -> {
                if (listener != null) {
                    // position is captured at bind time. It stays correct because every bind
                    // installs a new handler.
                    listener.onClick(position);
                }
            });
        }

        return convertView;
    }

    public void setSelectedIds(List<String> ids) {
        // Clears, then copies the given ids. A null list leaves the selection empty. Either way,
        // every row is redrawn.
        selectedIds.clear();
        if (ids != null) {
            selectedIds.addAll(ids);
        }
        notifyDataSetChanged();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
        notifyDataSetChanged();
    }

    public interface SelectionListener {
        void onSelectionChanged(List<String> selectedIds);
        void onClick(int position);
    }
}

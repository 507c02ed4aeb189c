/*
 * Shows the publish history as expandable rows: each row has a title, a type-and-status line and a
 * time, and tapping it opens or closes a panel of up to four action buttons. Which buttons appear
 * depends on templateType, status, unread counts and whether an attachment exists, all decided in
 * bindItemViewHolder. Open or closed state lives in a map keyed by adapter position. The click
 * handler toggles that state and the binder restores it, with position 0 open at the start. Button
 * taps are reported to the listener as an action code from 0 to 3 together with the row position.
 */
package com.brivalio.hdsec.inform.adapter;

import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.StringUtils;
import com.brivalio.hdsec.bean.EnterpriseListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布历史适配器
 */

public class InformHistoryAdapter extends RecyclerView.Adapter<InformHistoryAdapter.ViewHolder> {

    private List<EnterpriseListBean.DataBean> items;
    /**
     * Maps adapter position to open state, and a missing key counts as closed. Keys are positions,
     * so the state stays with the slot, not with the item.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();
    private OnHistoryActionListener listener;

    public interface OnHistoryActionListener {
        public void onActionClick(int position, int action);
    }

    public InformHistoryAdapter(List<EnterpriseListBean.DataBean> items) {
        this.items = items;
        // The map is new and empty here, so the first row starts open.
        if(checkedStates.size() <= 0){
            checkedStates.put(0,true);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rootView;
        private TextView titleView, typeView, timeView;
        private ImageView arrowView;
        private PercentRelativeLayout funLayout;
        private Button checkButton, editButton, feedbackButton, deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.titleView = (TextView) rootView.findViewById(R.id.tv_title);
            this.timeView = (TextView) rootView.findViewById(R.id.tv_time);
            this.funLayout = (PercentRelativeLayout) rootView.findViewById(R.id.prlyt_fun);
            this.typeView = (TextView) rootView.findViewById(R.id.tv_type);
            this.arrowView = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.checkButton = (Button) rootView.findViewById(R.id.btn_check);
            this.editButton = (Button) rootView.findViewById(R.id.btn_edit);
            this.feedbackButton = (Button) rootView.findViewById(R.id.btn_feedback);
            this.deleteButton = (Button) rootView.findViewById(R.id.btn_delete);
            rootView.setOnClickListener(this);
            checkButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            feedbackButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                switch (v.getId()) {
                    // Action codes: 0 check, 1 edit, 2 feedback, 3 delete, each sent with the
                    // row's current adapter position.
                    case R.id.btn_check:
                        listener.onActionClick(getAdapterPosition(), 0);
                        break;
                    case R.id.btn_edit:
                        listener.onActionClick(getAdapterPosition(), 1);
                        break;
                    case R.id.btn_feedback:
                        listener.onActionClick(getAdapterPosition(), 2);
                        break;
                    case R.id.btn_delete:
                        listener.onActionClick(getAdapterPosition(), 3);
                        break;
                    default:
                        // Any other id is the row root: flip the stored state and apply it at
                        // once. E.g. position 1 with no entry reads false and becomes true, which
                        // shows the panel with the up arrow and stores true; the next tap stores
                        // false.
                        boolean isOpen = checkedStates.get(getAdapterPosition()) != null ? checkedStates.get(getAdapterPosition()) : false;
                        isOpen = !isOpen;
                        funLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                        arrowView.setImageResource(isOpen ? R.mipmap.ic_train_ct_top : R.mipmap.ic_train_ct_bottom);
                        // Storing the state lets bindItemViewHolder restore it when the row is
                        // recycled and bound again.
                        checkedStates.put(getAdapterPosition(), isOpen);
                }
            }
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inform_history_item, null);
        ViewHolder viewHolder = new ViewHolder(rootView);
        return viewHolder;
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        EnterpriseListBean.DataBean item = items.get(position);
        // Rows without a template show only content as the title, with no type label and no
        // action buttons.
        if (!StringUtils.isEmpty(item.templateType)) {
            // Codes 1000 to 1004 map to labels; any other code leaves the label empty, so only the
            // status part shows.
            String type = "";
            if ("1000".equals(item.templateType)) {
                type = "默认1";
            } else if ("1001".equals(item.templateType)) {
                type = "会议";
            } else if ("1002".equals(item.templateType)) {
                type = "活动";
            } else if ("1003".equals(item.templateType)) {
                type = "培训";
            } else if ("1004".equals(item.templateType)) {
                type = "默认2";
            }
            String tag = "";
            // Items with isFromBackstage "1" get the "（后台）" suffix on the type line.
            if ("1".equals(item.isFromBackstage)) {//来源于后台-标识出来
                tag = "（后台）";
            }
            holder.titleView.setText(item.headLine);
            // Template 1004 shows only the feedback button, and its type text carries no status.
            if ("1004".equals(item.templateType)) {
                holder.typeView.setText(type + tag);
                holder.checkButton.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.GONE);
                holder.feedbackButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
            } else if ("0".equals(item.status)) {//已发布
                holder.typeView.setText(type + "-已发布" + tag);
                // For published rows, an unread count at least as large as the recipient count
                // (e.g. userAmount 5, noReadAmount 5) shows check, feedback and delete, with edit
                // only when there is no attachment. Once the unread count is lower, e.g.
                // noReadAmount 3, only check and feedback remain.
                if (item.noReadAmount >= item.userAmount) {//全部未读
                    holder.checkButton.setVisibility(View.VISIBLE);
                    holder.editButton.setVisibility(StringUtils.isEmpty(item.attachmentUrl) ? View.VISIBLE : View.GONE);
                    holder.feedbackButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.checkButton.setVisibility(View.VISIBLE);
                    holder.editButton.setVisibility(View.GONE);
                    holder.feedbackButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.GONE);
                }
            } else if ("1".equals(item.status)) {//草稿
                holder.typeView.setText(type + "-草稿" + tag);
                holder.checkButton.setVisibility(View.GONE);
                // Drafts can be edited only when they carry no attachment, and they can be deleted
                // but not checked or given feedback.
                holder.editButton.setVisibility(StringUtils.isEmpty(item.attachmentUrl) ? View.VISIBLE : View.GONE);
                holder.feedbackButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else if ("3".equals(item.status)) {//定时
                // Scheduled rows get the same buttons as drafts.
                holder.typeView.setText(type + "-定时" + tag);
                holder.checkButton.setVisibility(View.GONE);
                holder.editButton.setVisibility(StringUtils.isEmpty(item.attachmentUrl) ? View.VISIBLE : View.GONE);
                holder.feedbackButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }

        } else {
            holder.titleView.setText(item.content);
            holder.typeView.setText("");
            holder.checkButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            holder.feedbackButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        }
        // The first 16 characters of createTime; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        holder.timeView.setText(item.createTime.substring(0, 16));

        // Bound rows take their open state from the map, so scrolling does not lose it.
        boolean isOpen = checkedStates.get(position) != null ? checkedStates.get(position) : false;
        holder.arrowView.setImageResource(isOpen ? R.mipmap.ic_train_ct_top : R.mipmap.ic_train_ct_bottom);
        holder.funLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    public InformHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(InformHistoryAdapter.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Reads the constructor's list directly, so that list must not be null.
        return items.size();
    }

    public void setOnItemClickListener(OnHistoryActionListener listener) {
        // Clicks read this field when they happen, so it can be set after rows exist.
        this.listener = listener;
    }
}

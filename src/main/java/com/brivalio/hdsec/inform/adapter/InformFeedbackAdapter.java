/*
 * Shows feedback recipients as checkbox rows with a name and a Glide-loaded face image, and keeps
 * the selected user ids in a list. Users whose phone is empty or fails StringUtils.isPhoneNumber
 * are drawn greyed out and unchecked. Their ids are removed from the selection both when their row
 * is bound and whenever getSelectedIds is read. Row taps only report the position to the listener.
 * The selection changes through toggleSelection or setSelectedIds, each of which rebinds every
 * row.
 */
package com.brivalio.hdsec.inform.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.StringUtils;
import com.brivalio.hdsec.util.LogUtils;
import com.brivalio.hdsec.daogen.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈人列表适配器
 */

public class InformFeedbackAdapter extends RecyclerView.Adapter<InformFeedbackAdapter.ViewHolder> {

    private List<User> users;
    /**
     * Selected user ids. setSolectedIds is not involved here: setSelectedIds replaces this with
     * the caller's own list object, so later edits on either side are seen by both.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private OnFeedbackItemClickListener listener;

    public interface OnFeedbackItemClickListener {

        public void onItemClick(int position);
    }

    public InformFeedbackAdapter(List<User> users) {
        this.users = users;
    }

    /**
     * Clicks read the adapter's listener field when they happen, so it can be set after holders
     * exist.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rootView;
        private TextView nameView;
        private ImageView faceView;
        private CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameView = (TextView) rootView.findViewById(R.id.tv_name);
            this.faceView = (ImageView) rootView.findViewById(R.id.iv_face);
            this.checkBox = (CheckBox) rootView.findViewById(R.id.cb);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_checkbox_item, null);
        ViewHolder viewHolder = new ViewHolder(rootView);
        return viewHolder;
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        User user = users.get(position);
        if (!StringUtils.isEmpty(user.getImgpath())) {
            LogUtils.log(getClass(), user.getUserName() + ":" + user.getImgpath());
        }
        // Sex "1" picks the contact drawable, every other value the female one.
        int defImage = "1".equals(user.getSex()) ? R.drawable.contact : R.drawable.contact_female;
        Glide.with(holder.rootView.getContext())
                .load("http://images.example:8080/app/" + user.getImgpath())
                .a(defImage)
                .c()
                .into(holder.faceView);

        String phone = user.getTel();
        // A user counts as unreachable when the phone is empty or not a valid phone number; such
        // rows get a greyed name with a suffix and a disabled checkbox look.
        if (StringUtils.isEmpty(phone) || !StringUtils.isPhoneNumber(phone)) {
            holder.nameView.setText(user.getUserName() + "（手机号不存在）");
            holder.nameView.setTextColor(0xFF999999);
            holder.checkBox.setBackgroundResource(R.mipmap.ic_checkbox_disable2);
            // This removal changes the shared selection list during binding; getSelectedIds
            // also drops such users whether or not their row has been shown.
            selectedIds.remove(user.getUserId());
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.bg_checkbox_contact);
            // Reachable rows show checked exactly when their id is in the selection.
            holder.checkBox.setChecked(selectedIds.contains(user.getUserId()));
            holder.nameView.setText(user.getUserName());
            holder.nameView.setTextColor(0xFF828282);
        }

    }

    @Override
    public InformFeedbackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(InformFeedbackAdapter.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Adds the id if absent and removes it if present, e.g. ["a"] with "b" gives ["a","b"], then
     * "a" gives ["b"]. remove drops only the first match, so a duplicated id needs two calls.
     */
    public void toggleSelection(String userId) {
        if (selectedIds.contains(userId)) {
            selectedIds.remove(userId);
        } else {
            selectedIds.add(userId);
        }
        // Rebinds all rows because the changed row's position is not known here.
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedIds() {
        // Prunes unreachable users before returning, so their ids are dropped even for rows not
        // yet bound.
        for (User user : users) {
            String phone = user.getTel();
            if (StringUtils.isEmpty(phone) || !StringUtils.isPhoneNumber(phone)) {
                selectedIds.remove(user.getUserId());
            }
        }
        // Returns the live list, not a copy; changes made by the caller affect this adapter.
        return selectedIds;
    }

    public void setSelectedIds(ArrayList<String> selectedItems) {
        this.selectedIds = selectedItems;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnFeedbackItemClickListener listener) {
        this.listener = listener;
    }
}

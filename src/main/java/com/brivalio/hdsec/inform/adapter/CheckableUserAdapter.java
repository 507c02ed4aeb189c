/*
 * Shows users as checkable rows and keeps the ids of checked users in selectedUserIds, which
 * callers can replace or read back. Users whose tel is empty or fails CommonUtils.isInteger are
 * drawn greyed out and unchecked. Their ids are dropped from the selection both when their row is
 * bound and when the selection is read. A row click only reports its position to
 * ItemClickListener. The selection changes through toggleSelection or setSelectedUserIds, and each
 * of these redraws every row.
 */
package com.brivalio.hdsec.inform.adapter;

import com.brivalio.hdsec.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckableUserAdapter extends RecyclerView.Adapter<CheckableUserAdapter.CheckableUserViewHolder> {

    private List<User> users;
    private ItemClickListener listener;
    /**
     * Ids of checked users. toggleSelection adds an id only when it is absent, so duplicates can
     * only come from a list passed to setSelectedUserIds.
     */
    private ArrayList<String> selectedUserIds = new ArrayList<>();

    /**
     * Prunes before returning: each user whose tel is empty or non-integer has one occurrence of
     * their id removed. The adapter's own list is returned, not a copy, so later toggles also
     * change the caller's reference.
     */
    public ArrayList<String> getSelectedUserIds() {
        for(User user : users){
            // The same test as in onBindViewHolder, so a disabled user's id is never returned even
            // if that row was never bound.
            if(CommonUtils.isEmptyOrNull(user.getTel()) || !CommonUtils.isInteger(user.getTel())){
                selectedUserIds.remove(user.getUserId());
            }
        }
        return selectedUserIds;
    }

    public CheckableUserAdapter(List<User> users){
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final CheckableUserViewHolder holder, final int position) {
        User user = this.users.get(position);
        if(!CommonUtils.isEmptyOrNull(user.getImgpath())){
            LogUtil.logInfo(CheckableUserAdapter.class, user.getUserName()+":"+user.getImgpath());
        }
        // Sex "1" picks the contact drawable. Any other value, including null, picks
        // contact_female. This is the fallback image handed to Glide for the avatar.
        int defaultIconResId = "1".equals(user.getSex())?R.drawable.contact:R.drawable.contact_female;
        Glide.with(holder.itemView.getContext()).load(CommonUtils.prependServerUrl(user.getImgpath())).b(defaultIconResId).into(holder.avatar);

        String tel = user.getTel();
        // Users with no usable tel get a note appended to the name, a grey colour and a disabled
        // checkbox background.
        if(CommonUtils.isEmptyOrNull(tel) || !CommonUtils.isInteger(tel)){
            holder.nameText.setText(user.getUserName()+"（手机号不存在）");
            holder.nameText.setTextColor(0xFF999999);
            holder.checkBox.setBackgroundResource(R.mipmap.ic_checkbox_disable2);

            // Binding removes the user from the selection; getSelectedUserIds also drops such
            // users whether or not their row has been shown.
            selectedUserIds.remove(user.getUserId());
            holder.checkBox.setChecked(false);
        }else {

            holder.checkBox.setBackgroundResource(R.drawable.health_unselect);
            // The check state is re-read from selectedUserIds on every bind, so a recycled holder
            // does not keep the tick of the user it showed before.
            holder.checkBox.setChecked(selectedUserIds.contains(user.getUserId()));
            holder.nameText.setText(user.getUserName());
            holder.nameText.setTextColor(0xFF828282);
        }
    }

    @Override
    public CheckableUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_checkable_item, null);
        CheckableUserViewHolder viewHolder = new CheckableUserViewHolder(rootView);
        return viewHolder;
    }

    public class CheckableUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private View itemView;
        private TextView nameText;
        private CheckBox checkBox;
        private ImageView avatar;

        public CheckableUserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) this.itemView.findViewById(R.id.tv_name);
            avatar = (ImageView) this.itemView.findViewById(R.id.iv_face);
            checkBox = (CheckBox) this.itemView.findViewById(R.id.cb);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is not
                // bound to an item.
                listener.onClick(getAdapterPosition());
            }
        }

    }

    public interface ItemClickListener{
        void onClick(int position);
    }

    /**
     * Adds the id if it is absent, otherwise removes one occurrence. Then every row is rebound so
     * the ticks match.
     */
    public void toggleSelection(String userId) {
        if (selectedUserIds.contains(userId)) {
            selectedUserIds.remove(userId);
        } else {
            selectedUserIds.add(userId);
        }
        notifyDataSetChanged();
    }

    public void setSelectedUserIds(ArrayList<String> userIds) {
        // Keeps the passed list itself rather than a copy. Later toggles and pruning therefore
        // change the caller's list too.
        this.selectedUserIds = userIds;
        notifyDataSetChanged();
    }
}

/*
 * Shows locally stored mails, each a list of strings read by index, and supports an edit mode with
 * multi-selection. Each row looks up the sender in ContactDataManager for a name and avatar, and
 * falls back to the raw sender id. The checkbox handler and the row click handler share one list
 * of selected adapter positions, which callers read with getSelectedPositions and reset with
 * clearSelection. Outside edit mode a row click goes to the registered MailItemClickListener.
 */
package com.brivalio.hdsec.mail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件本地列表适配器
 */

public class MailAdapter extends RecyclerView.Adapter<MailAdapter.ViewHolder> {
    /**
     * Each inner list is read by index: 1 is the sender id, 2 the time text, 4 the title, and 6 an
     * attachment flag where "0" means none.
     */
    private List<List<String>> mailList;
    private List<Integer>      selectedPositions = new ArrayList<>();
    private boolean editMode = false;

    public MailAdapter(List<List<String>> mailList) {
        this.mailList = mailList;
    }

    /**
     * 点击事件监听器
     */
    public interface MailItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return mailList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        List<String> list = mailList.get(position);
        holder.tvTitle.setText(list.get(4));

        // The id is trimmed before the lookup; when no contact matches, the trimmed id is shown
        // and avatar stays null.
        User user = ContactDataManager.getInstance().getUserById(list.get(1).trim());
        String avatar = null;
        if (user == null) {
            holder.tvUserName.setText(list.get(1).trim());
        } else {
            holder.tvUserName.setText(user.getUserName());
            avatar = user.getImgpath();
        }


        Glide.with(holder.itemView.getContext())
                .load(CommonUtils.prependServerUrl(avatar))
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.mipmap.ic_noface)
                .into(holder.ivImg);

        holder.tvTime.setText(list.get(2));
        // Any value other than exactly "0" shows the attachment icon.
        holder.ivAttachment.setVisibility("0".equals(list.get(6))?View.GONE:View.VISIBLE);

        holder.cb.setVisibility(editMode?View.VISIBLE:View.GONE);
        // The tag carries the bound position so the click lambda knows which row it toggles; a
        // recycled box gets a fresh tag on every bind.
        holder.cb.setTag(position);
        holder.cb.setChecked(selectedPositions.contains(position));
        // Changes only the selection list and this box, without notifying the adapter, so no other
        // row is redrawn.
        holder.cb.setOnClickListener(v->{
            if (selectedPositions.contains(v.getTag())) {
                // getTag() returns Object, so this calls remove(Object) and drops the matching
                // position value, not the element at that index.
                selectedPositions.remove(v.getTag());
                ((CheckBox)v).setChecked(false);
            } else {
                selectedPositions.add((Integer) v.getTag());
                ((CheckBox)v).setChecked(true);
            }
        });
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    /**
     * Returns the adapter's own list, so later clicks and clearSelection change what the caller
     * holds.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_layout_2, null));
    }

    // 邮件列表项视图View
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.iv_img)
        ImageView  ivImg;
        @BindView(R.id.tv_user_name)
        TextView   tvUserName;

        @BindView(R.id.iv_attachment)
        ImageView ivAttachment;
        @BindView(R.id.tv_time)
        TextView  tvTime;
        @BindView(R.id.cb)
        CheckBox  cb;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> {
                if (editMode) {
                    // A row that is being removed or is not yet laid out reports NO_POSITION;
                    // returning here keeps -1 out of the selection.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (selectedPositions.contains(getAdapterPosition())) {
                        // The Integer cast selects remove(Object); without it, remove(int) would
                        // delete by index and could throw or drop the wrong entry.
                        selectedPositions.remove((Integer)getAdapterPosition());
                    } else {
                        selectedPositions.add(getAdapterPosition());
                    }
                    notifyDataSetChanged();
                } else {
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }

            });
        }
    }


    private MailItemClickListener listener;

    public void setOnItemClickListener(MailItemClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean val) {
        editMode = val;
        notifyDataSetChanged();
    }

}

/*
 * Binds the list of field attendance records. Each row shows the user's avatar, name, trimmed
 * sign-in time, plan and address, plus a nested three-column photo grid handled by
 * OutWorkItemAdapter. When a record's checkout is "true", the sign-out summary, address, time and
 * work duration are shown and the sign-out photos are appended after the sign-in photos. Otherwise
 * those views are hidden, and a sign-out button appears only on the current user's own records.
 * Tapping that button reports the row's adapter position to the listener registered through
 * setOnItemClickListener.
 */
package com.brivalio.hdsec.sign.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.g;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.AppDataStore;
import com.brivalio.hdsec.util.StringUtils;
import com.brivalio.hdsec.bean.OutWorkerSign;
import com.brivalio.hdsec.view.CircleTransformation;

import java.util.ArrayList;
import java.util.List;

public class OutWorkRvAdapter extends RecyclerView.Adapter<OutWorkRvAdapter.ViewHolder> {

    private List<OutWorkerSign.OutWorkerSignInfo> items;

    /**
     * Handed to each ViewHolder when it is created. Holders built before setOnItemClickListener is
     * called keep null and ignore button taps.
     */
    private OnItemClickListener listener;
    public OutWorkRvAdapter(List<OutWorkerSign.OutWorkerSignInfo> items) {
        this.items = items;
    }

    @Override
    public OutWorkRvAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sign_outwork_record_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(root, listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String avatarPath = StringUtils.getAvatarPath(items.get(position).userId);
        // The avatar path is derived from the record's userId, prefixed with the server base
        // address, and cropped to a circle by CircleTransformation.
        g_2.b(holder.root.getContext()).a("http://app-server.example:8080/hdsec/"+avatarPath).a().a(R.mipmap.ic_noface).c().a(new g[]{new CircleTransformation(holder.root.getContext())}).a(holder.avatar);
        holder.nameText.setText(items.get(position).userName);
        String checkTime1 = items.get(position).checkedTime;
        // Cuts the string at its last colon to drop the seconds, so "08:30:15" becomes "08:30". A
        // time with no colon makes lastIndexOf return -1, and substring then throws.
        checkTime1 = checkTime1.substring(0, checkTime1.lastIndexOf(":"));
        holder.checkTime.setText(checkTime1);
        holder.desc.setText("工作计划："+items.get(position).txtDesc);
        holder.address.setText("签到地址："+items.get(position).address);

        // Sign-in photos are added first, so the sign-in attachment count passed below marks where
        // sign-out photos begin in the grid.
        List<String> imageUrls = new ArrayList<>();
        List<String> miniFlags = new ArrayList<>();
        for(int i = 0, j = items.get(position).attachments.size(); i < j; i++){
            imageUrls.add("http://app-server.example:8080/hdsec/"+items.get(position).attachments.get(i).path);
            miniFlags.add(items.get(position).attachments.get(i).hasMiniType);
        }
        // Only the exact string "true" counts as signed out; any other value, including null,
        // takes the else branch.
        if("true".equals(items.get(position).checkout)){
            for(int i = 0, j = items.get(position).attachments2.size(); i < j; i++){
                imageUrls.add("http://app-server.example:8080/hdsec/"+items.get(position).attachments2.get(i).path);
                miniFlags.add(items.get(position).attachments2.get(i).hasMiniType);
            }
            holder.desc2.setVisibility(View.VISIBLE);
            holder.address2.setVisibility(View.VISIBLE);
            holder.addressLayout.setVisibility(View.VISIBLE);
            holder.checkTime2.setVisibility(View.VISIBLE);
            holder.workHours.setVisibility(View.VISIBLE);
            // Once the record is signed out, the sign-out button is hidden for every user.
            holder.button.setVisibility(View.GONE);

            holder.desc2.setText("工作小结："+items.get(position).txtDesc2);
            holder.address2.setText("签退地址："+items.get(position).address2);
            String checkTime2 = items.get(position).checkedTime2;
            checkTime2 = checkTime2.substring(0, checkTime2.lastIndexOf(":"));
            holder.checkTime2.setText(checkTime2);
            holder.workHours.setText("工作时长："+items.get(position).wokeTime);
        }else{
            holder.desc2.setVisibility(View.GONE);
            holder.address2.setVisibility(View.GONE);
            holder.addressLayout.setVisibility(View.GONE);
            holder.checkTime2.setVisibility(View.GONE);
            holder.workHours.setVisibility(View.GONE);
            // Compares the logged-in user id stored under "key_userid" with the record's owner, so
            // only the owner sees the button on a record that is not yet signed out.
            if(AppDataStore.getInstance().getString("key_userid").equals(items.get(position).userId)){
                holder.button.setVisibility(View.VISIBLE);
            }else{
                holder.button.setVisibility(View.GONE);
            }
        }

        // A new layout manager and inner adapter are built on every bind, so a recycled row never
        // shows the previous record's photos.
        GridLayoutManager gm = new GridLayoutManager(holder.root.getContext(), 3);
        holder.recyclerView.setLayoutManager(gm);
        // Example: 2 sign-in photos and 1 sign-out photo give a 3-cell grid with signedCount 2, so
        // only the third cell is labelled 签退.
        holder.recyclerView.setAdapter(new OutWorkItemAdapter(imageUrls, miniFlags, items.get(position).attachments.size()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View root;
        private ImageView avatar;
        private TextView nameText;
        private TextView checkTime;
        private TextView desc;
        private TextView address;
        private TextView checkTime2;
        private TextView desc2;
        private TextView address2;
        private RecyclerView recyclerView;
        private Button button;
        private TextView workHours;
        private LinearLayout addressLayout;

        private OnItemClickListener listener;
        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.root = itemView;
            this.avatar = (ImageView) root.findViewById(R.id.iv_face);
            this.nameText = (TextView) root.findViewById(R.id.tv_name);
            this.checkTime = (TextView) root.findViewById(R.id.tv_checktime);
            this.desc = (TextView) root.findViewById(R.id.tv_desc);
            this.address = (TextView) root.findViewById(R.id.tv_address);
            this.checkTime2 = (TextView) root.findViewById(R.id.tv_checktime2);
            this.desc2 = (TextView) root.findViewById(R.id.tv_desc2);
            this.address2 = (TextView) root.findViewById(R.id.tv_address2);
            this.recyclerView = (RecyclerView) root.findViewById(R.id.rv);
            this.workHours = (TextView) root.findViewById(R.id.tv_work_hours);
            this.addressLayout = (LinearLayout) root.findViewById(R.id.llyt_address2);
            this.button = (Button) root.findViewById(R.id.btn_qt);
            // Only the sign-out button is clickable; the row itself has no click handler.
            this.button.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position is read at click time, so it reflects any shifts in the list since
                // the row was bound.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}

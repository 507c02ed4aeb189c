/*
 * Binds sales-amount ranking rows to items that show a user, their amount and a rank marker.
 * Column 0 is the user id, 2 the amount and 4 the rank; no other column is read. The top three
 * ranks get medal images and a highlighted amount, while the rest get a numeric badge and plain
 * text.
 */
package com.brivalio.hdsec.breach.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class UserSalesAdapter extends RecyclerView.Adapter<UserSalesAdapter.UserSalesHolder> {

    private List<List<String>> rows;

    public UserSalesAdapter(List<List<String>> rows){
        this.rows = rows;
    }

    @Override
    public void onBindViewHolder(UserSalesHolder holder, int position) {
        List<String> list = rows.get(position);
        // Parsed before any view is touched, so a non-integer rank throws NumberFormatException
        // and leaves the item unchanged.
        int rank = Integer.parseInt(list.get(4));
        // Both markers get their visibility set on every bind because holders are reused across
        // rows.
        if(rank > 3){
            holder.icon.setVisibility(View.GONE);
            holder.badge.setVisibility(View.VISIBLE);
            holder.amountText.setText(String.format("销售额：%s", CommonUtils.formatDecimal(list.get(2), "#.##")));
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.badge.setVisibility(View.GONE);
            // Only the number sits inside the font tag, so the label keeps the view's default
            // color.
            holder.amountText.setText(Html.fromHtml(String.format("销售额：<font color='#fc715b'>%s</font>", CommonUtils.formatDecimal(list.get(2), "#.##"))));
        }

        // A null lookup shows the bare id; a found user shows the name followed by the id in
        // full-width parentheses, for example "Ana（1001）".
        User user = ContactDataManager.getInstance().getUserById(list.get(0));
        if(user != null){
            holder.userText.setText(user.getUserName() + "（" + list.get(0) + "）");
        }else{
            holder.userText.setText(list.get(0));
        }

        switch (rank){
            case 1: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal1); break;
            case 2: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal2); break;
            case 3: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal3); break;
            // Ranks beyond 3 put the parsed number in the badge, so a rank of 10 shows "10".
            default: holder.badge.setText(String.valueOf(rank));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public UserSalesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_staff_rank_item, null);
        return new UserSalesHolder(view);
    }

    public class UserSalesHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView badge;
        private TextView amountText;
        private TextView userText;

        public UserSalesHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_rank);
            badge = itemView.findViewById(R.id.tv_rank);
            amountText = itemView.findViewById(R.id.tv_sale_num);
            userText = itemView.findViewById(R.id.tv_name);
        }
    }

}

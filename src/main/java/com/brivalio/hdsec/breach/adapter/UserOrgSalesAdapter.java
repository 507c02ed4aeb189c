/*
 * Binds rows that pair a user with an organization to ranked items showing a formatted value, a
 * medal or number badge, the user's name with their id, and the organization name. The mode set at
 * construction selects the rank and value columns, and showPrefix adds a 销售量 label on items bound
 * after it changes. Names come from ContactDataManager lookups and fall back to the raw ids when a
 * lookup returns null.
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
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class UserOrgSalesAdapter extends RecyclerView.Adapter<UserOrgSalesAdapter.UserOrgSalesHolder> {

    /**
     * Column 0 is the user id and column 1 the organization code; columns 2 to 5 hold the value
     * and rank pairs chosen by mode, so a row needs six entries when mode is 0.
     */
    private List<List<String>> rows;
    /**
     * 0 reads the rank from column 5 and the value from column 3; any other value reads columns 4
     * and 2.
     */
    private int mode;

    /**
     * Shared by all items; the default false shows the bare number with no label.
     */
    private boolean showPrefix = false;

    public UserOrgSalesAdapter(List<List<String>> rows, int mode){
        this.rows = rows;
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(UserOrgSalesHolder holder, int position) {
        List<String> list = rows.get(position);

        int rank;
        String value;
        if(mode == 0){
            rank = Integer.parseInt(list.get(5));
            value = CommonUtils.formatDecimal(list.get(3), "#.##");
        } else {
            rank = Integer.parseInt(list.get(4));
            value = CommonUtils.formatDecimal(list.get(2), "#.##");
        }

        // Ranks above 3 show plain text; ranks 1 to 3 wrap only the number in a font tag colored
        // #fc715b, rendered through Html.fromHtml.
        if(rank > 3){
            holder.icon.setVisibility(View.GONE);
            holder.badge.setVisibility(View.VISIBLE);
            if(showPrefix){
                holder.valueText.setText(String.format("销售量：%s", value));
            }else{
                holder.valueText.setText(String.format("%s", value));
            }
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.badge.setVisibility(View.GONE);
            if(showPrefix){
                holder.valueText.setText(Html.fromHtml(String.format("销售量：<font color='#fc715b'>%s</font>", value)));
            }else{
                holder.valueText.setText(Html.fromHtml(String.format("<font color='#fc715b'>%s</font>", value)));
            }
        }

        // Medal images for ranks 1 to 3; any other rank puts the parsed number in the badge.
        switch (rank){
            case 1: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal1); break;
            case 2: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal2); break;
            case 3: holder.icon.setImageResource(R.mipmap.ic_breach_rank_medal3); break;
            default: holder.badge.setText(String.valueOf(rank));
        }

        // A found user is shown as name followed by id in full-width parentheses, for example
        // "Ana（1001）"; an unknown id shows just "1001".
        User user = ContactDataManager.getInstance().getUserById(list.get(0));
        OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(list.get(1));
        if(user == null){
            holder.userText.setText(list.get(0));
        }else{
            holder.userText.setText(user.getUserName() + "（" + list.get(0) + "）");
        }
        if(orgBusi == null){
            holder.orgText.setText(list.get(1));
        }else{
            holder.orgText.setText(orgBusi.getName());
        }

    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public UserOrgSalesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_sku_staff_rank_item, null);
        return new UserOrgSalesHolder(view);
    }

    /**
     * Does not notify the adapter, so the label changes only on items bound afterwards.
     */
    public void setShowPrefix(boolean showPrefix) {
        this.showPrefix = showPrefix;
    }

    public class UserOrgSalesHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView badge;
        private TextView valueText;
        private TextView userText;
        private TextView orgText;

        public UserOrgSalesHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_rank);
            badge = itemView.findViewById(R.id.tv_rank);
            valueText = itemView.findViewById(R.id.tv_sale_num);
            userText = itemView.findViewById(R.id.tv_name);
            orgText = itemView.findViewById(R.id.tv_busname);
        }
    }

}

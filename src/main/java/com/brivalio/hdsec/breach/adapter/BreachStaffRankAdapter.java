/*
 * Binds staff sales-ranking rows to list items in a RecyclerView. Each row is a list of strings
 * read by index: index 0 is a user id, index 2 a sales amount and index 4 the rank. The user id is
 * turned into a display name through ContactDataManager. The rank decides whether a medal image or
 * a plain number is shown, and whether the amount is drawn in a highlight colour.
 */
package com.brivalio.hdsec.breach.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;

import java.util.List;

public class BreachStaffRankAdapter extends RecyclerView.Adapter<BreachStaffRankAdapter.ViewHolder> {

    /**
     * Rows are read by position from the caller's list, which the adapter keeps as is. Only
     * indices 0, 2 and 4 are read, so every row needs at least five entries.
     */
    private List<List<String>> rankList;

    public BreachStaffRankAdapter(List<List<String>> rankList) {
        this.rankList = rankList;
    }

    @Override
    public BreachStaffRankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public BreachStaffRankAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false lets the item keep the layout params from
        // its XML root, while RecyclerView still adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_staff_rank_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BreachStaffRankAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(BreachStaffRankAdapter.ViewHolder holder, int position) {

        List<String> item = rankList.get(position);
        // Integer.parseInt throws NumberFormatException for non-integer text such as "4.0" or an
        // empty string.
        int rank = Integer.parseInt(item.get(4));
        // The top three ranks show a medal image, the rest show the rank number
        if (rank > 3) {
            // Both branches set both visibilities on every bind because holders are recycled. A
            // holder that last showed a medal may be reused for rank 7.
            holder.rankImage.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);
            holder.saleNumText.setText(String.format("销售额：%s",
                    CommonUtils.formatDecimal(item.get(2), "#.##")));
        } else {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankText.setVisibility(View.GONE);
            holder.saleNumText.setText(Html.fromHtml(String.format("销售额：<font color='#fc715b'>%s</font>",
                    CommonUtils.formatDecimal(item.get(2), "#.##"))));
        }
        // A known user is shown as name plus id in full-width parentheses, for example "Li（1001）".
        // Otherwise only the bare id is shown.
        User user = ContactDataManager.getInstance().getUserById(item.get(0));
        if (user != null) {
            holder.nameText.setText(user.getUserName() + "（" + item.get(0) + "）");
        } else {
            holder.nameText.setText(item.get(0));
        }

        // This runs after the visibility switch. Ranks 1 to 3 get a medal resource, and any other
        // value writes its number into rankText.
        switch (rank) {
            case 1:
                holder.rankImage.setImageResource(R.mipmap.ic_breach_rank_medal1);
                break;
            case 2:
                holder.rankImage.setImageResource(R.mipmap.ic_breach_rank_medal2);
                break;
            case 3:
                holder.rankImage.setImageResource(R.mipmap.ic_breach_rank_medal3);
                break;
            default:
                holder.rankText.setText(String.valueOf(rank));
                break;
        }

    }


    @Override
    public int getItemCount() {
        return rankList.size();
    }

    /**
     * Looks up the four child views once per inflated item so that binding does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private ImageView rankImage;
        private TextView rankText;
        private TextView saleNumText;
        private TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            rankImage = itemView.findViewById(R.id.iv_rank);
            rankText = itemView.findViewById(R.id.tv_rank);
            saleNumText = itemView.findViewById(R.id.tv_sale_num);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }


}

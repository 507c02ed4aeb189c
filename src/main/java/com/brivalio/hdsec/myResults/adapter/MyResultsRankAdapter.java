/*
 * Binds ranking rows of strings to list items, each showing two rank texts, a store name, a
 * person's name with avatar and two amounts. Column 0 holds a user id looked up in
 * ContactDataManager, column 1 an org id turned into a business name, columns 2 and 3 amounts and
 * columns 4 and 5 ranks. Taps go to an optional listener by adapter position.
 */
package com.brivalio.hdsec.myResults.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;

import java.util.List;

public class MyResultsRankAdapter extends RecyclerView.Adapter<MyResultsRankAdapter.ViewHolder> {
    private List<List<String>> rows;
    private OnItemClickListener onItemClickListener;

    public MyResultsRankAdapter(List<List<String>> rows) {
        this.rows = rows;
    }

    @Override
    public MyResultsRankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MyResultsRankAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_results_rank_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyResultsRankAdapter.ViewHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(ViewHolder holder, int i) {
        final List<String> row = rows.get(i);
        holder.rankView.setText(row.get(4));
        holder.rankView2.setText(row.get(5));
        // The id is trimmed before both the lookup and the name text, so surrounding spaces in
        // column 0 reach neither.
        User user = ContactDataManager.getInstance().getUserById(row.get(0).trim());
        holder.storeNameView.setText(ContactDataManager.getInstance().getOrgBusiName(row.get(1)));
        int defRes = R.drawable.contact;
        // For an unknown user the url stays empty and the avatar keeps the default contact
        // drawable as its placeholder, so no image path is requested.
        String url="";
        if (user==null) {
            holder.nameView.setText("(" + row.get(0).trim() + ")");
        } else {
            // Sex "1" picks the default contact drawable, and any other value, including null,
            // picks the female one. A known user's name wraps the id in full-width parentheses,
            // while an unknown user shows only the id in ASCII ones, e.g. "(1001)".
            defRes = "1".equals(user.getSex()) ? R.drawable.contact : R.drawable.contact_female;
            holder.nameView.setText(user.getUserName() + "（" + row.get(0).trim() + "）");
            url = "http://api.example:8080/app/" + user.getImgpath();
        }
        Glide.with(holder.context).load(url).placeholder(defRes).centerCrop().into(holder.faceView);
        // Both amounts are shown exactly as given, with a currency suffix appended and no number
        // formatting.
        holder.sumView.setText(row.get(2) + "元");
        holder.sumView2.setText(row.get(3) + "元");
    }

    @Override
    public int getItemCount() {
        // The list counts as empty unless the first row has a non-empty first cell, so a single
        // row of blanks shows nothing. Otherwise every row is shown, including later rows with
        // blank ids.
        return rows.size()>0&&rows.get(0).size()>0&&!CommonUtils.isEmptyOrNull(rows.get(0).get(0))?rows.size():0;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView faceView;
        private TextView storeNameView, nameView, sumView,sumView2, rankView, rankView2;
        private Context context;

        public ViewHolder(View view) {
            super(view);
            this.context = view.getContext();
            itemView.setOnClickListener(this);
            this.rankView = view.findViewById(R.id.tv_rank);
            this.rankView2 = view.findViewById(R.id.tv_rank2);
            this.faceView = view.findViewById(R.id.iv_face);
            this.storeNameView = view.findViewById(R.id.tv_store_name);
            this.nameView = view.findViewById(R.id.tv_name);
            this.sumView = view.findViewById(R.id.tv_sum);
            this.sumView2 = view.findViewById(R.id.tv_sum2);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(getAdapterPosition());
        }
    }
}

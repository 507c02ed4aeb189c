/*
 * Renders stock rows into item_uc_send list items showing a name, a stock amount and a description
 * area. getView reuses the holder kept in the view tag, then fills the views from fixed column
 * indices of the row. mode 0 shows the stock amount only in the label text, while other modes show
 * an editable quantity prefilled with the stock amount. status "3" hides the description area.
 */
package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class UCSendAdapter extends BaseAdapter {

    private int mode = 0;
    private List<List<String>> rows;
    private String status;

    /**
     * mode and status are fixed here and applied to every row in getView.
     */
    public UCSendAdapter(List<List<String>> rows, int mode,String status) {
        this.rows = rows;
        this.mode = mode;
        this.status = status;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uc_send, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<String> row = rows.get(position);
        // Column 12 is shown in parentheses before column 1, so every row needs at least 13
        // entries.
        holder.tvName.setText(String.format("（%s）%s", row.get(12), row.get(1)));
        // Prefilled with the stock amount from column 4 even in mode 0, where the field is then
        // hidden.
        holder.etNum.setText(CommonUtils.formatTwoDecimals(row.get(4)));
        if (mode==0){
            holder.tvNum.setVisibility(View.GONE);
            holder.etNum.setVisibility(View.GONE);
            // In mode 0 the stock label text is followed by two spaces and the formatted column 4
            // value.
            holder.tvNumLabel.setText("库存数量  "+CommonUtils.formatTwoDecimals(row.get(4)));
        }else {
            // Both visibilities are set in each branch, so a recycled view never keeps state from
            // another mode.
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.etNum.setVisibility(View.VISIBLE);
            holder.tvNumLabel.setText("代销数量");
            holder.tvNum.setText(String.format("（库存数量%s）", CommonUtils.formatTwoDecimals(row.get(4))));
        }
        // Comparing the literal with equals also handles a null status, which leaves the
        // description area visible.
        holder.llytDesc.setVisibility("3".equals(status)?View.GONE:View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_numLabel)
        TextView tvNumLabel;

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.et_num)
        EditText etNum;
        @BindView(R.id.tv_num)
        TextView tvNum;

        @BindView(R.id.et_desc)
        EditText etDesc;

        @BindView(R.id.llyt_desc)
        LinearLayout llytDesc;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

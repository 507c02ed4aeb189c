/*
 * Lists categories with each one's share drawn as an animated horizontal bar; each row holds the
 * name at index 0 and a rate at index 1. getView writes the rate as a percent label and sizes the
 * bar so that 100 maps to 280 dp. It colours the bar by row position in a cycle of three and
 * starts a 500 ms grow-from-the-left animation on every bind. setRows swaps the list and notifies,
 * so the rows redraw.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class StoreManagerReportNowCategoryAdapter extends BaseAdapter {

    private List<List<String>> rows;
    /**
     * Formats with up to two decimals, using the half-up rounding set in the constructor: 33.336
     * becomes "33.34" and 40 becomes "40".
     */
    private DecimalFormat percentFormat = new DecimalFormat("#.##");

    public StoreManagerReportNowCategoryAdapter(List<List<String>> rows) {
        this.rows = rows;
        percentFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    public void setRows(List<List<String>> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_manager_report_now_category, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        List<String> row = rows.get(position);
        // A rate that is not a decimal string is treated as 0, and Float.parseFloat runs only
        // after isDecimal accepts the text.
        float rate = CommonUtils.isDecimal(row.get(1)) ? Float.parseFloat(row.get(1)) : 0;
        holder.tvPercent.setText(percentFormat.format(rate) + "%");

        ViewGroup.LayoutParams layoutParams = holder.viewPercent.getLayoutParams();
        // Width scales linearly, so rate 50 gives half of 280 dp, which is 140 dp in pixels. A
        // rate above 100 gives a bar wider than 280 dp.
        int width = (int) (DisplayUtil.dp2px(280) * rate / 100);
        int height = DisplayUtil.dp2px(26);
        // Clamps the width to at least 1 dp, so a zero or tiny rate still shows a sliver.
        if (width < DisplayUtil.dp2px(1)) width = DisplayUtil.dp2px(1);
        // A bar with no params gets new ones with a 26 dp height. Otherwise only the width of its
        // existing params changes in place, and their height is left as it was.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
            holder.viewPercent.setLayoutParams(layoutParams);
        } else layoutParams.width = width;

        // Positions 0, 1 and 2 take the three colours in order, and later positions repeat them by
        // position % 3, so position 4 gets the same colour as position 1.
        switch (position) {
            case 0:
                holder.viewPercent.setBackgroundColor(-10496);
                break;
            case 1:
                holder.viewPercent.setBackgroundColor(-10307079);
                break;
            case 2:
                holder.viewPercent.setBackgroundColor(-90210);
                break;
            default:
                switch (position % 3) {
                    case 0:
                        holder.viewPercent.setBackgroundColor(-10496);
                        break;
                    case 1:
                        holder.viewPercent.setBackgroundColor(-10307079);
                        break;
                    case 2:
                        holder.viewPercent.setBackgroundColor(-90210);
                        break;
                }
        }

        holder.tvCategoryName.setText(row.get(0));

        // Scales X from 0 to 1 with Y fixed at 1, pivoting at the left edge and vertical middle,
        // so the bar grows rightward. The animation is started on every bind, so it replays for
        // recycled rows too.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        holder.viewPercent.setAnimation(scaleAnimation);
        scaleAnimation.startNow();

        return convertView;
    }

    static
    class ViewHolder {
        @BindView(R.id.view_percent)
        View viewPercent;
        @BindView(R.id.tv_percent)
        TextView tvPercent;
        @BindView(R.id.tv_category_name)
        TextView tvCategoryName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

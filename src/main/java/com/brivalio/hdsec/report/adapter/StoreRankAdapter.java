/*
 * Shows a ranked list of stores in which each row slides in from the left and stops at an offset
 * set by its score. Each row is a list of strings: index 0 is compared with selectedName, 1 is the
 * display name, 2 the score and 3 the rank. getCount also recomputes the selected index, the top
 * and bottom scores from the first and last rows, and the scale. getView then uses these values to
 * pick the icon, the text colour and the slide distance.
 */
package com.brivalio.hdsec.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class StoreRankAdapter extends BaseAdapter {

    /**
     * Position of the row whose index-0 value matches selectedName; rows above it get the up icon
     * and rows below it the down icon. It is kept as a float but compared with int positions.
     */
    private float selectedIndex = 0;
    private String selectedName = "";
    private float topScore;
    private float bottomScore = -1;
    /**
     * Fraction of the row width per score point: 0.8 divided by the spread between top and bottom
     * scores, so scores 90 and 50 give 0.8 / 40 = 0.02.
     */
    private double scoreScale;
    private List<List<String>> rows;

    public StoreRankAdapter(List<List<String>> rows) {
        this.rows = rows;
    }

    /**
     * Stops at the first match, and if nothing matches, selectedIndex keeps its previous value.
     * getCount repeats this search without a break, so with duplicate values the last match wins
     * there.
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).get(0).equals(selectedName)) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        if (rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).get(0).equals(selectedName)) selectedIndex = i;
            }

            // The first and last rows' scores are taken as the ends of the range. Equal ends fall
            // back to a scale of 0.8 instead of dividing by zero.
            topScore = CommonUtils.parseFloatSafe(rows.get(0).get(2));
            bottomScore = CommonUtils.parseFloatSafe(rows.get(rows.size() - 1).get(2));
            if (topScore == bottomScore) scoreScale = 0.8;
            else scoreScale = 0.80 / (topScore - bottomScore);
        }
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_rank, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        List<String> list = rows.get(position);

        holder.tvName.setText(list.get(1));
        holder.tvRank.setText(String.format("得分：%s 排名：%s", list.get(2), list.get(3)));

        // Rows before the selected one get the up icon and rows after it the down icon, and both
        // share one text colour. The selected row gets a second colour and the right icon.
        if (position < selectedIndex) {
            holder.tvName.setTextColor(-1);
            holder.tvRank.setTextColor(-1);
            holder.iv.setImageResource(R.mipmap.icon_rank_up);
        } else if (position > selectedIndex) {
            holder.tvName.setTextColor(-1);
            holder.tvRank.setTextColor(-1);
            holder.iv.setImageResource(R.mipmap.icon_rank_down);
        } else {
            holder.tvName.setTextColor(-2022375);
            holder.tvRank.setTextColor(-2022375);
            holder.iv.setImageResource(R.mipmap.icon_rank_right);
        }

        // The slide ends at the score's distance below the top, in row widths. With scale 0.02 and
        // top 90, a score of 70 ends at 0.02 × (70 − 90) = −0.4, which is 40% of the row width
        // left of its place. The top row ends at 0, and every row starts one full width to the
        // left.
        float from = (float) (scoreScale * (CommonUtils.parseFloatSafe(list.get(2)) - topScore));

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, from,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(2000);// 设置动画持续时间
        // fillAfter keeps each row at its end offset after the two-second slide instead of letting
        // it jump back.
        animation.setFillAfter(true);
        holder.llytContent.startAnimation(animation);

        return convertView;
    }

    static
    class ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_rank)
        TextView tvRank;
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.llyt_content)
        LinearLayout llytContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Fills a ListView from a list of DataBean and reuses item views through a ViewHolder kept in the
 * view's tag. The mode given to the constructor (0 to 4) picks the text shown in tvContent and
 * whether the feedback button appears. A listType of "3" hides both type icons; otherwise the mode
 * picks which icon view is shown. Taps on a row and on its feedback button both report the
 * position to the listener set through setMyOnItemClickListener. The click lambdas read that field
 * when a tap happens, so the listener can be set after the adapter is built.
 */
package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.bean.UCMainListBean;
import com.brivalio.hdsec.util.CommonUtils;

import com.brivalio.hdsec.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UCListAdapter extends BaseAdapter {
    private List<UCMainListBean.DataBean> dataList;
    private OnFeedbackClickListener itemClickListener;
    /**
     * Fixed for the adapter's lifetime; getView switches on it to choose the content text and the
     * button visibility.
     */
    private int mode;
    private String listType;


    /**
     * Only mode 1 uses this pair: it parses createTime with seconds and prints it again without
     * seconds.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public UCListAdapter(List<UCMainListBean.DataBean> dataList, int mode, String listType) {
        // The list reference is stored as given, so getCount and getView read whatever the
        // caller's list holds at that moment.
        this.dataList = dataList;
        this.mode = mode;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new view is inflated only when there is nothing to recycle, and its holder is stored
        // as the tag so later reuse skips the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_uc_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UCMainListBean.DataBean dataBean = dataList.get(i);
        // Element 15 of erpData is put directly in front of the product name, with no separator.
        viewHolder.tvName.setText(dataBean.erpData.get(15) + dataBean.productName);
        // List type "3" hides both icons whatever the mode is.
        if ("3".equals(listType)) {
            viewHolder.ivType1.setVisibility(View.GONE);
            viewHolder.ivType2.setVisibility(View.GONE);
        } else {
            if (mode == 0 || mode == 1) {
                viewHolder.ivType1.setVisibility(View.VISIBLE);
                viewHolder.ivType2.setVisibility(View.GONE);
                // For type "0", an isTeam of "1" picks one icon and any other value picks a
                // second; every other type gets a third icon.
                if ("0".equals(dataBean.type)) {
                    viewHolder.ivType1.setImageResource("1".equals(dataBean.isTeam) ? R.mipmap.ic_uc_list_bd_td : R.mipmap.ic_uc_list_bd_gr);
                } else {
                    viewHolder.ivType1.setImageResource(R.mipmap.ic_uc_list_dx_td);
                }
            } else {
                viewHolder.ivType1.setVisibility(View.GONE);
                viewHolder.ivType2.setVisibility(View.VISIBLE);
                viewHolder.ivType2.setImageResource("0".equals(dataBean.type) ? R.mipmap.ic_uc_list_bd : R.mipmap.ic_uc_list_dx);
            }
        }
        // Recycled views may still show the button from an earlier row, so it is hidden on every
        // bind and shown again only by modes 2 and 3.
        viewHolder.btnFeedback.setVisibility(View.GONE);
        switch (mode) {
            case 0:
                if ("0".equals(dataBean.type)) {
                    // The remaining quantity is number minus erpData element 6, computed as a
                    // float; for example, "10" and "3.5" give "6.5" before two-decimal formatting.
                    String sy = String.valueOf(CommonUtils.parseFloatSafe(dataBean.number) - CommonUtils.parseFloatSafe(dataBean.erpData.get(6)));
                    viewHolder.tvContent.setText(String.format("倒计时%s  挑战数量：%s  剩余数量：%s", dataBean.erpData.get(11), CommonUtils.formatTwoDecimals(dataBean.number), CommonUtils.formatTwoDecimals(sy)));
                } else {
                    viewHolder.tvContent.setText(String.format("待调拨  挑战数量：%s  邀请人：%s", CommonUtils.formatTwoDecimals(dataBean.number), dataBean.userName));
                }
                break;
            case 1:
                // If createTime does not parse, the catch leaves time1 as the raw string, so the
                // row still shows a time.
                String time1 = dataBean.createTime;
                try {
                    Date date1 = fullDateFormat.parse(dataBean.createTime);
                    time1 = shortDateFormat.format(date1);
                } catch (ParseException e) {
                }
                if ("0".equals(dataBean.type)) {
                    String sy = String.valueOf(CommonUtils.parseFloatSafe(dataBean.number) - CommonUtils.parseFloatSafe(dataBean.erpData.get(6)));
                    viewHolder.tvContent.setText(String.format("%s  挑战数量：%s  剩余数量：%s", time1, CommonUtils.formatTwoDecimals(dataBean.number), CommonUtils.formatTwoDecimals(sy)));
                } else {
                    viewHolder.tvContent.setText(String.format("%s  挑战数量：%s  邀请人：%s", time1, CommonUtils.formatTwoDecimals(dataBean.number), dataBean.userName));
                }
                break;
            case 2:
                viewHolder.tvContent.setText(String.format("倒计时%s  %s", dataBean.downTime, dataBean.createTime));
                viewHolder.btnFeedback.setVisibility(View.VISIBLE);
                break;
            case 3:
                viewHolder.tvContent.setText(dataBean.createTime);
                viewHolder.btnFeedback.setVisibility(View.VISIBLE);
                break;
            case 4:
                viewHolder.tvContent.setText(String.format("倒计时%s  挑战数量：%s  邀请人：%s", dataBean.downTime, CommonUtils.formatTwoDecimals(dataBean.number), dataBean.userName));
                break;
        }

        // The listeners are set on every bind so the captured position i matches the row this
        // recycled view now shows.
        viewHolder.btnFeedback.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onFeedbackClick(i);
            }
        });
        convertView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(i);
            }
        });
        return convertView;
    }

    /**
     * The fields are package-private so the generated binder in this package can assign them.
     */
    static class ViewHolder {
        @BindView(R.id.iv_type1)
        ImageView ivType1;
        @BindView(R.id.iv_type2)
        ImageView ivType2;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.btn_feedback)
        Button btnFeedback;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Both callbacks receive the row position in dataList.
     */
    public interface OnFeedbackClickListener {
        public void onFeedbackClick(int position);

        public void onClick(int position);
    }

    public void setMyOnItemClickListener(OnFeedbackClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

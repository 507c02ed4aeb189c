/*
 * Supplies BaseAdapter rows for a list of apothecaries, showing an avatar, name, title, a count of
 * unaudited papers and a presence status with its color. getView reuses rows through a holder
 * stored as the view's tag. On every call it reattaches click listeners that capture the current
 * position, so clicks report the row currently shown. The avatar is found through
 * ContactDataManager by loginId and loaded by Glide. Clicks go to the listener from
 * setMyOnClickListener, with action 0 for the row and action 1 for the check button.
 */
package com.brivalio.hdsec.prescription.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.PrescriptionApothecaryBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;

import java.util.List;

/**
 * 选择药师
 */
public class PrescriptionSelectApothecaryAdapter extends BaseAdapter {

    private List<PrescriptionApothecaryBean.DataBean> apothecaries;
    private ApothecaryClickListener listener;

    public PrescriptionSelectApothecaryAdapter(List<PrescriptionApothecaryBean.DataBean> data) {
        this.apothecaries = data;
    }

    @Override
    public int getCount() {
        return apothecaries.size();
    }

    @Override
    public Object getItem(int position) {
        return apothecaries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id, so ids change whenever the list order
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view gets a holder stored as its tag, and a recycled view returns that holder from
        // getTag, so ButterKnife lookups run once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prescription_apothecary, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PrescriptionApothecaryBean.DataBean apothecary = apothecaries.get(position);
        // Listeners are replaced on each call because a recycled row may have shown another
        // position; each lambda captures this call's position.
        holder.rootView.setOnClickListener(v -> listener.onAction(position, 0));
        holder.btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(position, 1);
            }
        });
        // When no contact matches loginId, no Glide load is started and the image view is left as
        // it is.
        User contact = ContactDataManager.getInstance().getUserById(apothecary.loginId);
        if (contact != null) {
            // The image is cropped to a circle, and the default head image is shown while the load
            // is pending.
            Glide.with(parent.getContext()).load(contact.getImgpath()).apply(RequestOptions.circleCropTransform())
                    .placeholder(R.mipmap.default_head_image).into(holder.iv);

        }

        holder.tvName.setText(apothecary.userName);

        String text;
        int color;
        // "1" shows 视频空闲 (video idle) and "2" shows 视频正忙 (video busy); "0" and any other value
        // show 离线 (offline).
        switch (apothecary.state) {
            case "1":
                text = "视频空闲";
                color = 0xFFA6D175;
                break;

            case "2":
                text = "视频正忙";
                color = 0xFFFF0000;
                break;

            default:
                text = "离线";
                color = 0xFF999999;
                break;
        }
        // Only "0" greys the name, count and title. Unknown states keep the dark text even though
        // their status reads 离线.
        if ("0".equals(apothecary.state)) {//状态为0时显示灰色
            holder.tvName.setTextColor(0xFF999999);
            holder.tvNum.setTextColor(0xFF999999);
            holder.tvType.setTextColor(0xFF999999);
        } else {
            holder.tvName.setTextColor(0xFF333333);
            holder.tvNum.setTextColor(0xFF333333);
            holder.tvType.setTextColor(0xFF333333);
        }

        holder.tvStatus.setText(text);
        holder.tvStatus.setTextColor(color);
        holder.tvType.setText(apothecary.title);
        // For example, a count of 3 gives "3 张未审核单据"; %s formats the value with String.valueOf, so
        // null prints "null".
        String format = String.format("%s 张未审核单据", apothecary.noAuditPaperCount);
        holder.tvNum.setText(format);
        return convertView;
    }

    public void setMyOnClickListener(ApothecaryClickListener listener) {
        this.listener = listener;
    }

    /**
     * The parameter order here is (pos, action), the reverse of PrescriptionRecordAdapter's
     * OnActionListener.
     */
    public interface ApothecaryClickListener {
        /**
         * @param pos    条目位置
         * @param action 0:点击条目
         *               1:点击查看按钮
         */
        void onAction(int pos, int action);
    }

    static class ViewHolder {
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_num)
        TextView tvNum;
        @BindView(R.id.btn_check)
        Button btnCheck;

        /**
         * The row's root view is kept so getView can attach the whole-row click listener.
         */
        private View rootView;

        ViewHolder(View rootView) {
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
        }
    }
}

/*
 * Binds training data entries to RecyclerView cards, each showing an image, title, category and
 * view count. Only entries whose type is "video" also show a play overlay and a date. The caller's
 * list is held by reference, so changes to it need a notify call before they show. Row taps go
 * through each ViewHolder's click handler to the optional OnItemClickListener, which gets the
 * adapter position at tap time.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.bean.TrainYSSearchBean;
import com.brivalio.hdsec.util.CommonUtils;

import com.brivalio.hdsec.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrainDataAdapter extends RecyclerView.Adapter<TrainDataAdapter.ViewHolder> {
    /**
     * Stored as given; getItemCount and onBindViewHolder read it live.
     */
    private List<TrainYSSearchBean.DataEntity> dataList;
    /**
     * Parses updateTimeFmt as year-month-day then hour:minute, where hh is the 12-hour hour field.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
    /**
     * Output keeps only the date, so the time part of updateTimeFmt is dropped on display.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private OnItemClickListener clickListener;

    public TrainDataAdapter(List<TrainYSSearchBean.DataEntity> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * May be set or replaced at any time, because each holder reads the field only when a row is
     * tapped.
     */
    public void setMyOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TrainYSSearchBean.DataEntity dataEntity = dataList.get(position);
        String type = dataEntity.mType;
        // Visibility is set in both branches because holders are recycled, and a holder reused
        // from a video entry would otherwise keep its overlay and date.
        if ("video".equals(type)) {
            holder.ivPlayShade.setVisibility(View.VISIBLE);
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);
            try {
                // A string that does not match the pattern throws ParseException, and the time
                // then shows blank.
                Date parse = dateTimeFormat.parse(dataEntity.updateTimeFmt);
                holder.tvTime.setText(dateFormat.format(parse));
            } catch (ParseException e) {
                holder.tvTime.setText("");
            }
        } else {
            holder.tvTime.setVisibility(View.GONE);
            holder.ivPlayShade.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(dataEntity.name);
        holder.tvClassify.setText("类别：" + dataEntity.catName);
        holder.tvReadCount.setText("总浏览人次：" + dataEntity.readNum);
        // The type label and its view are hidden for every entry.
        holder.tvType.setVisibility(View.GONE);
        holder.viewType.setVisibility(View.GONE);
        // The relative imgUrl is passed through CommonUtils.prependServerUrl before loading, and
        // the default training image is shown when loading fails.
        Glide.with(holder.itemView.getContext()).load(CommonUtils.prependServerUrl(dataEntity.imgUrl))
                .dontAnimate().error(R.mipmap.img_train_default).into(holder.ivImg);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply to
        // the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_train_data, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.iv_play_shade)
        ImageView ivPlayShade;
        @BindView(R.id.iv_play)
        ImageView ivPlay;
        @BindView(R.id.view_type)
        View viewType;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.rlyt_root)
        RelativeLayout rlytRoot;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_classify)
        TextView tvClassify;
        @BindView(R.id.tv_read_count)
        TextView tvReadCount;
        @BindView(R.id.cb)
        CheckBox cb;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(v -> {
                if (clickListener != null) {
                    // getAdapterPosition is passed on unchecked and may be
                    // RecyclerView.NO_POSITION while the adapter is updating.
                    clickListener.onClick(getAdapterPosition());
                }
            });
        }
    }

}

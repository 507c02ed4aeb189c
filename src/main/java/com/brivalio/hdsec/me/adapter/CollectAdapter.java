/*
 * Shows collected items in a RecyclerView as cards with a title, category, view count, a type
 * label coloured by source type and a Glide-loaded cover, plus a play overlay and date for video
 * items. toggleSelectionMode turns on a checkbox per row. While it is on, tapping a row toggles
 * its position in selectedPositions instead of calling the item click listener. Selections are
 * stored as adapter positions, not item identities. Every change triggers a full rebind through
 * notifyDataSetChanged.
 */
package com.brivalio.hdsec.me.adapter;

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
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.TrainYSSearchBean;
import com.brivalio.hdsec.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.ViewHolder> {
    private List<TrainYSSearchBean.DataEntity> dataList;
    /**
     * Adapter positions of checked rows, read by onBindViewHolder to set each checkbox and handed
     * out by getSelectedPositions.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private boolean selectionMode = false;
    /**
     * Parses updateTimeFmt, whose form is year-month-day hour:minute, so that dateFormat can
     * re-emit only the year-month-day part.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
    private SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd");
    public CollectAdapter(List<TrainYSSearchBean.DataEntity> dataList){
        this.dataList = dataList;
    }
    /**
     * 是否启用选择模式
     * @return true:选择模式  false:普通模式
     */
    public boolean toggleSelectionMode() {
        // Leaving selection mode discards checked positions, so the next time it is entered it
        // starts empty; the full refresh shows or hides every checkbox.
        selectionMode = !selectionMode;
        if(!selectionMode) selectedPositions.clear();
        notifyDataSetChanged();
        return selectionMode;
    }

    /**
     * Empties the selection but keeps the current mode.
     */
    public void clear() {
        selectedPositions.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 添加点击选中或取消
     * @param position 点击的条目索引
     */
    public void toggleSelection(int position) {
        // Integer.valueOf makes this call remove(Object) by value; remove(int) would remove by
        // index, so with the list [5], toggling position 5 would index past the end.
        if(selectedPositions.contains(position)) selectedPositions.remove(Integer.valueOf(position));
        else selectedPositions.add(position);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_collect, parent, false));
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TrainYSSearchBean.DataEntity dataEntity = dataList.get(position);
        // Only "video" items show the play overlay and date; other types hide them, which also
        // resets holders recycled from video rows.
        if("video".equals(dataEntity.mType)){
            holder.ivPlayShade.setVisibility(View.VISIBLE);
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);
            try {
                Date newDate = dateTimeFormat.parse(dataEntity.updateTimeFmt);
                String newStr = dateFormat.format(newDate);
                holder.tvTime.setText(newStr);
            } catch (ParseException e) {
                holder.tvTime.setText("");
            }
        } else {
            holder.tvTime.setVisibility(View.GONE);
            holder.ivPlayShade.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(dataEntity.name);
        holder.tvClassify.setText("类别："+dataEntity.catName);
        holder.tvReadCount.setText("总浏览人次："+dataEntity.readNum);
        //--判断资源类型--//
        switch (dataEntity.sourceType) {
            case "0"://企业内训
                holder.tvType.setText("企业内训");
                holder.viewType.setBackgroundColor(0x9953C4C0);
                break;
            case "1"://执业药师
                holder.tvType.setText("执业药师");
                holder.viewType.setBackgroundColor(0x99F25E5E);
                break;
            case "2"://海典学堂
                holder.tvType.setText("海典学堂");
                holder.viewType.setBackgroundColor(0x9937AFE9);
                break;
        }
        // The stored image path is prefixed with the server address; the placeholder shows until
        // Glide finishes loading.
        String videoImgUrl = CommonUtils.prependServerUrl(dataEntity.imgUrl);
        Glide.with(holder.itemView.getContext()).load(videoImgUrl).centerCrop().placeholder(R.mipmap.img_train_default).into(holder.ivImg);
        //--判断选中状态--//
        holder.cb.setChecked(selectedPositions.contains(position));
        holder.cb.setVisibility(selectionMode?View.VISIBLE:View.GONE);
    }

    /**
     * Receives the adapter position of a tapped row, only outside selection mode.
     */
    private OnItemClickListener itemClickListener;
    public void setMyOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    public interface OnItemClickListener{
        void onClick(int position);
    }

    /**
     * Returns the adapter's own list, so changes made by the caller show up on the next bind.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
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
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap only toggles the row's check; otherwise it goes to
                    // the click listener if one is set.
                    if(selectionMode){
                        toggleSelection(getAdapterPosition());
                    }else {
                        if(itemClickListener!=null){
                            itemClickListener.onClick(getAdapterPosition());
                        }
                    }
                }
            });
        }
    }
}

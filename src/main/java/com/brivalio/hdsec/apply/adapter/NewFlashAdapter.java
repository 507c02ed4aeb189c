/*
 * Shows a list of news-flash entries in a RecyclerView. Each row is inflated into a ViewHoler,
 * then filled from the DataBean at its position with an image, a title and the first ten
 * characters of its start time. A row tap goes through the holder to the OnItemClickListener with
 * the row's adapter position. Each holder gets a copy of the listener when it is created, so
 * setListener has to be called before rows are first created; holders made earlier keep the old
 * listener.
 */
package com.brivalio.hdsec.apply.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.NewFlashBean;

import java.util.List;

public class NewFlashAdapter extends RecyclerView.Adapter<NewFlashAdapter.ViewHoler>
{

    /**
     * Held by reference, so changes made to the caller's list appear once the adapter is notified;
     * its size is the item count.
     */
    private List<NewFlashBean.DataBean> dataList;
    private OnItemClickListener listener;

    public NewFlashAdapter(List<NewFlashBean.DataBean> dataList)
    {
        this.dataList = dataList;
    }

    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewHoler holer = inflateItem(parent, viewType);
        return holer;
    }

    public ViewHoler inflateItem(ViewGroup parent, int viewType)
    {
        // 1.获得view对象
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_new_flash_item, null);
        // Hands over the listener as it is now; a later setListener call does not reach this
        // holder.
        ViewHoler holder = new ViewHoler(view, listener);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHoler holder, int position)
    {
        populateItem(holder, position);
    }

    public void populateItem(final ViewHoler holder, int position)
    {
        NewFlashBean.DataBean bean = dataList.get(position);

        Glide.b(holder.rootView.getContext())
                .a(bean.imageUrl)
                .a()
                .a(R.mipmap.ic_icon)
                .a(holder.ivImage);

        holder.tvTitle.setText(bean.title);
        // Keeps characters 0 to 9 of the start time. A value shorter than ten characters throws
        // StringIndexOutOfBoundsException, and a null one throws NullPointerException.
        holder.tvTime.setText(bean.startTime.substring(0, 10));
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    public class ViewHoler extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private View rootView;
        private OnItemClickListener listener;

        private ImageView ivImage;
        private TextView tvTitle;
        private TextView tvTime;

        public ViewHoler(View view, OnItemClickListener listener)
        {
            super(view);
            this.rootView = view;
            this.listener = listener;

            ivImage = (ImageView) view.findViewById(R.id.iv_img);
            tvTitle = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);

            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed or layout is pending, so the listener can receive -1.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public void setListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }
}

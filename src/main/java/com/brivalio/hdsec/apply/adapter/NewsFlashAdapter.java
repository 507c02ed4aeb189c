/*
 * Renders news items as rows with an image, a title and a date, and reports row taps to a listener
 * as the row's adapter position. The item list is held by reference, so the owner changes it and
 * then calls notifyDataSetChanged. setListener must run before rows are created, because each
 * holder copies the listener when it is built.
 */
package com.brivalio.hdsec.apply.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.NewFlashBean;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class NewsFlashAdapter extends RecyclerView.Adapter<NewsFlashAdapter.ViewHolder> {
	/**
	 * The list is held by reference, not copied, and getItemCount reads its current size.
	 */
	private List<NewFlashBean.DataBean> items;
	private OnItemClickListener listener;

	public NewsFlashAdapter(List<NewFlashBean.DataBean> items) {
		this.items = items;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		NewFlashBean.DataBean bean = items.get(position);
		// The image path goes through prependServerUrl before loading, and a placeholder shows
		// while it loads.
		Glide.with(holder.itemView.getContext()).load(CommonUtils.prependServerUrl(bean.imageUrl)).centerCrop().placeholder(R.mipmap.wdfz).into(holder.imageView);
		holder.titleView.setText(bean.title);
		// Keeps the first ten characters of startTime, so startTime must be at least ten
		// characters long.
		holder.timeView.setText(bean.startTime.substring(0, 10));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setListener(OnItemClickListener l) {
		this.listener = l;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_flash_item, null);
		// The holder keeps whichever listener was set when the holder was created.
		return new ViewHolder(view, listener);
	}

	public interface OnItemClickListener {
		void onClick(int position);
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView imageView;
		private TextView titleView;
		private TextView timeView;
		private OnItemClickListener listener;
		private View itemView;

		public ViewHolder(View itemView, OnItemClickListener listener) {
			super(itemView);
			this.itemView = itemView;
			this.listener = listener;
			imageView = itemView.findViewById(R.id.icon_view);
			titleView = itemView.findViewById(R.id.title_view);
			timeView = itemView.findViewById(R.id.time_view);
			this.itemView.setOnClickListener(this);
		}


		@Override
		public void onClick(View v) {
			// No listener set means taps are ignored. Otherwise the holder's current adapter
			// position is reported.
			if (listener != null) {
				listener.onClick(getAdapterPosition());
			}
		}
	}
}

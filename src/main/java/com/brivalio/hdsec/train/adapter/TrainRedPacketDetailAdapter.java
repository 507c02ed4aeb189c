/*
 * Feeds a list of red packet detail beans to a list widget, one row per bean, using the position
 * as the item id. getView reuses a recycled row's ViewHolder through the view tag. It then fills
 * the avatar, name, time and amount from the bean at that position.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.TrainRedPacketDetailBean;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class TrainRedPacketDetailAdapter extends BaseAdapter {
	private List<TrainRedPacketDetailBean.DataBean> beans;

	public TrainRedPacketDetailAdapter(List<TrainRedPacketDetailBean.DataBean> beans) {
		// The list is kept by reference and must be non-null, since getCount calls size on it.
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return this.beans.size();
	}

	@Override
	public Object getItem(int i) {
		return this.beans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; the holder is kept in the tag
		// so later reuse skips the view lookups.
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_invoice, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TrainRedPacketDetailBean.DataBean pd = beans.get(i);
		// The image path is joined to the server URL and cropped to a circle, and default_face is
		// shown if loading fails.
		Glide.with(viewGroup.getContext())
				.load(CommonUtils.prependServerUrl(pd.imgPath))
				.apply(RequestOptions.circleCropTransform())
				.error(R.drawable.default_face)
				.dontAnimate().into(holder.ivFace);
		// A non-empty busName is added in full-width brackets: userId "u7", userName "Name" and
		// busName "Dept" give "u7Name（Dept）", otherwise "u7Name".
		if (!CommonUtils.isEmptyOrNull(pd.busName)) {
			holder.tvName.setText(String.format("%s%s（%s）", pd.userId, pd.userName, pd.busName));
		} else {
			holder.tvName.setText(String.format("%s%s", pd.userId, pd.userName));
		}
		holder.tvTime.setText(pd.createTime);
		// Shows the money value followed by the yuan sign.
		holder.tvSum.setText(pd.money + "元");
		return view;
	}

	static class ViewHolder {
		@BindView(R.id.iv_face)
		ImageView ivFace;
		@BindView(R.id.tv_name)
		TextView tvName;
		@BindView(R.id.tv_time)
		TextView tvTime;
		@BindView(R.id.tv_sum)
		TextView tvSum;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}

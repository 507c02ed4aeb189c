/*
 * Adapts sales summary rows to list items, one row per List<String> read by column index. Columns
 * 1 and 2 form the name line, 10 is an image path appended to the server base URL, 3 and 4 drive
 * two progress bars, and 5 to 9 fill text fields, with 6 and 9 suffixed by a percent sign. Empty
 * or null fields show 0 or 0%, so every label always gets a value.
 */
package com.brivalio.hdsec.breach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.utils.MyImageLoader;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;

import java.util.List;

/**
 * 
 * @ClassName: SaleSummaryDetailAdapter
 * @Description: 销售汇总
 * 
 */
public class SaleSummaryDetailAdapter extends BaseAdapter {

	/**
	 * Each inner list needs at least 11 entries, since getView reads indices 1 through 10; index 0
	 * is not used.
	 */
	private List<List<String>> data;
	private Context mContext;

	public SaleSummaryDetailAdapter(Context mContext, List<List<String>> data) {
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Progress values are rounded up, e.g. "72.3" sets the bar to 73 while the label keeps 72.3%;
	 * a value CommonUtils.isDecimal rejects sets the bar to 0 and the label to 0%.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled convertView is reused; every field below is rewritten in both branches, so
		// nothing from its previous row stays visible.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sale_summary_item, null);
		}

		// Only the first three positions show a rank badge; later positions hide it explicitly
		// because a recycled view may still show one.
		if (position < 3) {
			((ImageView) ViewFinder.findCachedView(convertView, R.id.iv_rank)).setVisibility(View.VISIBLE);
			// Positions 0, 1 and 2 get rank images 1, 2 and 3.
			if (position == 0) {
				((ImageView) ViewFinder.findCachedView(convertView, R.id.iv_rank)).setImageResource(R.mipmap.ic_corner_rank1);
			} else if (position == 1) {
				((ImageView) ViewFinder.findCachedView(convertView, R.id.iv_rank)).setImageResource(R.mipmap.ic_corner_rank2);
			} else if (position == 2) {
				((ImageView) ViewFinder.findCachedView(convertView, R.id.iv_rank)).setImageResource(R.mipmap.ic_corner_rank3);
			}
		} else {
			((ImageView) ViewFinder.findCachedView(convertView, R.id.iv_rank)).setVisibility(View.GONE);
		}

		// 店号+门店简称
		((TextView) ViewFinder.findCachedView(convertView, R.id.tv_name))
				.setText(data.get(position).get(1) + " | " + data.get(position).get(2));

		// 人员头像
		MyImageLoader.getInstance().displayImage("http://server.example:8080/hdsec" + data.get(position).get(10),
				((ImageView) ViewFinder.findCachedView(convertView, R.id.iv_img)), R.mipmap.ic_launcher);

		// 达标率
		if (CommonUtils.isDecimal(data.get(position).get(3))) {
			((ProgressBar) ViewFinder.findCachedView(convertView, R.id.pb_target))
					.setProgress((int) Math.ceil(Double.parseDouble(data.get(position).get(3))));
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_target)).setText(data.get(position).get(3) + "%");
		} else {
			((ProgressBar) ViewFinder.findCachedView(convertView, R.id.pb_target)).setProgress(0);
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_target)).setText("0%");
		}

		// 时间进度
		if (CommonUtils.isDecimal(data.get(position).get(4))) {
			((ProgressBar) ViewFinder.findCachedView(convertView, R.id.pb_time))
					.setProgress((int) Math.ceil(Double.parseDouble(data.get(position).get(4))));
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_time)).setText(data.get(position).get(4) + "%");
		} else {
			((ProgressBar) ViewFinder.findCachedView(convertView, R.id.pb_time)).setProgress(0);
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_time)).setText("0%");
		}

		// 累计销售
		if (!CommonUtils.isEmptyOrNull(data.get(position).get(5))) {
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_sale_money)).setText(data.get(position).get(5));
		} else {
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_sale_money)).setText("0");
		}

		// 周环比
		if (!CommonUtils.isEmptyOrNull(data.get(position).get(6))) {
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_zhl)).setText(data.get(position).get(6) + "%");
		} else {
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_zhl)).setText("0%");
		}

		// 库存
		if (!CommonUtils.isEmptyOrNull(data.get(position).get(7))) {
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_kc)).setText(data.get(position).get(7));
		} else {
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_kc)).setText("0");
		}

		// 销售件数
		if (!CommonUtils.isEmptyOrNull(data.get(position).get(8))) {
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_saled)).setText(data.get(position).get(8));
		} else {
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_saled)).setText("0");
		}

		// 末周销
		if (!CommonUtils.isEmptyOrNull(data.get(position).get(9))) {
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_mzl)).setText(data.get(position).get(9) + "%");
		} else {
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_mzl)).setText("0%");
		}

		return convertView;
	}

}

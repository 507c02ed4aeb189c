/*
 * Shows one row per entry of a two-column string table: column 0 is a label, and column 1 is a
 * percentage string drawn as text and as a horizontal bar. The bar's width is scaled so that 100
 * maps to 280dp. Its colour cycles through three values by row, and each bind starts a 500 ms
 * animation that grows the bar from the left. Views are looked up through
 * ViewFinder.findCachedView rather than a ViewHolder.
 */
package com.brivalio.hdsec.myResults.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.ViewFinder;

public class MyResultsCategoryAdapter extends BaseAdapter {
	/**
	 * Each row needs at least two strings; getCount is the number of rows.
	 */
	private String[][] data;

	public MyResultsCategoryAdapter(String[][] data) {

		this.data = data;

	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's strings.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup v) {

		if (convertView == null) {
			convertView = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_gryj_category_item, null);
		}
		((TextView) ViewFinder.findCachedView(convertView, R.id.tv_name)).setText(data[position][0]);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ViewFinder.findCachedView(convertView, R.id.iv_progress).getLayoutParams();
		// Non-numeric values show 0% with a 1px bar.
		if(!CommonUtils.isDecimal(data[position][1])){
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_progress)).setText("0%");
			lp.width = 1;
		}else {
			((TextView) ViewFinder.findCachedView(convertView, R.id.tv_progress)).setText(data[position][1].replace(".00", "") + "%");
			// bar width in dp: 100% maps to 280dp
			float f = 280 * Float.parseFloat(data[position][1]) / 100;
			// Worked widths: 50 gives 280*50/100 = 140dp. A value of 0.5 would give 1.4dp but is
			// set to 1dp so tiny values stay visible, and exactly 0 gets 1px. The text strips
			// ".00", so "100.00" shows as 100%.
			if (Float.parseFloat(data[position][1]) < 1 && Float.parseFloat(data[position][1]) > 0) {
				lp.width = DisplayUtil.dp2px(1f);
			} else if (Float.parseFloat(data[position][1]) == 0) {
				lp.width = 1;
			} else {
				lp.width = DisplayUtil.dp2px(f);
			}
		}

		// Colour cycles every three rows by position % 3, e.g. row 4 gives 1 and uses the second
		// colour.
		if (position == 0 || position % 3 == 0) {
			ViewFinder.findCachedView(convertView, R.id.iv_progress).setBackgroundColor(0xffffd700);
		} else if (position == 1 || position % 3 == 1) {
			ViewFinder.findCachedView(convertView, R.id.iv_progress).setBackgroundColor(0xff62b9f9);
		} else if (position == 2 || position % 3 == 2) {
			ViewFinder.findCachedView(convertView, R.id.iv_progress).setBackgroundColor(0xfffe9bb6);
		}

		// Scales x from 0 to 1 with y fixed, pivoting on the left edge at mid-height, so the bar
		// grows rightward. It reruns on every bind, including when scrolling recycles rows.
		ScaleAnimation sa=new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(500);
		ViewFinder.findCachedView(convertView, R.id.iv_progress).setAnimation(sa);
		sa.startNow();

		return convertView;
	}
}

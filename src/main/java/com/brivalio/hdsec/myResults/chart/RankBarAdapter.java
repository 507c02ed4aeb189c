/*
 * Feeds a list of horizontal percentage bars. In each row the first cell is a label and the second
 * is a percentage string, shown both as text and as a bar whose width is scaled from the value.
 * The bar grows in from the left every time the row is bound, and bar colors cycle by position.
 */
package com.brivalio.hdsec.myResults.chart;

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

import java.util.List;

public class RankBarAdapter extends BaseAdapter {
	private List<List<String>> rows;

	public RankBarAdapter(List<List<String>> rows2) {
		this.rows = rows2;
	}

	@Override
	public int getCount() {
		// Rows are counted only when CommonUtils.isEmptyNestedList does not report the list as
		// empty; otherwise the list shows nothing.
		if(CommonUtils.isEmptyNestedList(rows)) return 0;
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_bar, null);
		}
		((TextView) ViewFinder.findCachedView(convertView, R.id.name)).setText(rows.get(position).get(0));

		Object barObj = ViewFinder.findCachedView(convertView, R.id.progress);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((View) barObj).getLayoutParams();
		// Text that is not a decimal shows as 0% with a 1 px bar.
		if(!CommonUtils.isDecimal(rows.get(position).get(1))) {
			((TextView) ViewFinder.findCachedView(convertView, R.id.value)).setText("0%");
			params.width = 1;
		}
		else {
			((TextView) ViewFinder.findCachedView(convertView, R.id.value))
					.setText(rows.get(position).get(1).replace(".00", "")+"%");
			// At 100% the bar spans 280 dp, so "50.00" displays as 50% and gives 50 * 280 / 100 =
			// 140 dp.
			float maxWidth = 280f;
			float ratio = Float.parseFloat(rows.get(position).get(1)) * maxWidth / 100;
			// Values strictly between 0 and 1 get a fixed 1 dp bar, so 0.5 gets 1 dp rather than
			// 1.4 dp, and exactly 0 gets 1 px.
			if(Float.parseFloat(rows.get(position).get(1))<1 && Float.parseFloat(rows.get(position).get(1))>0) {
				params.width = DisplayUtil.dp2px(1);
			}
			else if(Float.parseFloat(rows.get(position).get(1)) == 0) {
				params.width = 1;
			}
			else {
				params.width = DisplayUtil.dp2px(ratio);
			}
		}
		// Position 0 and every multiple of 3 use the first color, and remainders 1 and 2 use the
		// second and third, so the colors repeat every three rows.
		if(position == 0) {
			ViewFinder.findCachedView(convertView, R.id.progress).setBackgroundColor(0xffffd700);
		}
		else if(position % 3 == 0) {
			ViewFinder.findCachedView(convertView, R.id.progress).setBackgroundColor(0xffffd700);
		}
		else if(position == 1 || position % 3 == 1) {
			ViewFinder.findCachedView(convertView, R.id.progress).setBackgroundColor(0xff62b9f9);
		}
		else if(position == 2 || position % 3 == 2) {
			ViewFinder.findCachedView(convertView, R.id.progress).setBackgroundColor(0xfffe9f9e);
		}

		// Scales x from 0 to full size around the left edge and keeps y unchanged, so the bar
		// grows rightward over 500 ms on every bind, including recycled rows.
		ScaleAnimation anim = new ScaleAnimation(0f, 1f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
				 			  Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(500);
		ViewFinder.findCachedView(convertView, R.id.progress).setAnimation(anim);
		anim.startNow();
		return convertView;
	}
}

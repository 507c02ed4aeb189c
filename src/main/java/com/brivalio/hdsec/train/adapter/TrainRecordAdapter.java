/*
 * Lists past exam records, one inflated row per TrainCJBean.DataEntity, showing the paper name,
 * creation time, score and join time. Records whose isRecord is "1" also show the credit earned.
 */
package com.brivalio.hdsec.train.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.bean.TrainCJBean;
import com.brivalio.hdsec.util.ViewFinder;

import com.brivalio.hdsec.R;

import java.util.List;

/**
 * 进入答题记录中的条目适配器
 */
public class TrainRecordAdapter extends BaseAdapter {

	List<TrainCJBean.DataEntity> records;
	
	public TrainRecordAdapter(List<TrainCJBean.DataEntity> list){
		records = list;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.listitem_train_record, null);
		
		// Set on every bind so recycled rows get the shade for their new position: even positions
		// white, odd positions the other shade.
		if(position % 2 == 0)
			convertView.setBackgroundColor(Color.WHITE);
		else
			convertView.setBackgroundColor(0xFFF9F9F9);
		
		TrainCJBean.DataEntity record = (TrainCJBean.DataEntity)getItem(position);
		((TextView)(ViewFinder.findCachedView(convertView, R.id.tv_title))).setText(record.paperName);
		((TextView)(ViewFinder.findCachedView(convertView, R.id.tv_time))).setText("" + record.createTimeFmt);
		((TextView)(ViewFinder.findCachedView(convertView, R.id.tv_score))).setText(record.score + "");

		//学分
		if("1".equals(record.isRecord)){
			// The credit label is shown only when isRecord equals "1" and hidden otherwise, so a
			// recycled row never keeps another record's credit text visible.
			ViewFinder.findCachedView(convertView,R.id.tv_score_desc).setVisibility(View.VISIBLE);
			((TextView)(ViewFinder.findCachedView(convertView, R.id.tv_score_desc))).setText(String.format("学分：%s分", record.credit));
		}else{
			ViewFinder.findCachedView(convertView,R.id.tv_score_desc).setVisibility(View.GONE);
		}

		//用时
		((TextView)(ViewFinder.findCachedView(convertView, R.id.tv_joinTime))).setText(record.joinTime + "");
		
		return convertView;
	}
}

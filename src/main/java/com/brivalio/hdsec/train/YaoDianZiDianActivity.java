/*
 * Shows a fixed list of five drug categories and opens YaoPinOrderActivity for the tapped one.
 * onCreate sets the title and turns the inherited right icon into a search button that opens
 * YaoPinSearchActivity. findView then builds the list and its adapter, and getData fills dataList
 * and refreshes the adapter. That order matters because getData writes into the list and adapter
 * that findView creates. Each row is a map whose "msg" entry is both the text shown and the title
 * handed to the next screen.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 药店字典
 */

public class YaoDianZiDianActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ListView listView;
	private SimpleListAdapter<Map<String,String>> adapter = null;
	private List<Map<String,String>> dataList;

	private void findView(){
		listView = findViewById(R.id.lv_yaodian_list);

		dataList = new ArrayList<Map<String, String>>();
		// Every row uses the same layout, so convert always shows the divider and sets only the
		// row text from "msg".
		adapter = new SimpleListAdapter<Map<String, String>>(this,dataList,R.layout.item_textview_for_yaopin_search) {
			@Override
			public void convert(CommonViewHolder holder, Map<String, String> item, int position) {
				View lineView = holder.findView(R.id.view_line);
				lineView.setVisibility(View.VISIBLE);

				holder.setText(R.id.tv_item_yaopin,item.get("msg"));
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void getData(){
		Map<String,String> map=new HashMap<String,String>();
		map.put("msg","保健食品");
		dataList.add(map);

		Map<String,String> map1=new HashMap<String,String>();
		map1.put("msg"," 感冒药");
		dataList.add(map1);

		Map<String,String> map2=new HashMap<String,String>();
		map2.put("msg"," 肠胃道用药");
		dataList.add(map2);

		Map<String,String> map3=new HashMap<String,String>();
		map3.put("msg"," 止咳化汤药");
		dataList.add(map3);

		Map<String,String> map4=new HashMap<String,String>();
		map4.put("msg"," 皮肤通用药");
		dataList.add(map4);

		// Rows are added after the adapter was attached, so it must be told to redraw or the list
		// stays empty on screen.
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.iv_toleft) {
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaodian_zidian);
		setTitleText("药店字典");

		// rightImageView and setTitleText come from BaseActivity; here the right icon becomes a
		// search entry point.
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.train_search_white));
		rightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YaoDianZiDianActivity.this,YaoPinSearchActivity.class);
				startActivity(intent);
			}
		});

		findView();
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.logError(YaoDianZiDianActivity.class,"position:" + position);

        Intent intent = new Intent(YaoDianZiDianActivity.this,YaoPinOrderActivity.class);
        // The tapped row's "msg" becomes the "title" extra, which YaoPinOrderActivity passes to
        // setTitleText. Position indexes dataList directly because this list has no header rows
        // added.
        intent.putExtra("title",dataList.get(position).get("msg"));
        startActivity(intent);
	}
}

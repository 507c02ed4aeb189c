/*
 * Lists drugs grouped by the first character of each row's "sortletter" key. It shows that
 * character as a header once per group and hides the divider under the group's last row. getData
 * builds the rows, replaces keys that CommonUtils.isAlphabetic rejects with "*", sorts them with
 * SortLetterComparator and refreshes the adapter. For every bound row, convert then calls the two
 * position helpers against the sorted dataList. The title comes from the "title" extra, and
 * tapping a row opens YaoPinDetailActivity.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.SortLetterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 药品字母顺序
 */

public class YaoPinOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener  {

	private ListView listView;
	private SimpleListAdapter<Map<String,String>> adapter = null;
	private List<Map<String,String>> dataList;

	/**
	 * Returns the index of the last row in the first run of rows whose key starts with first. A
	 * run that reaches the end of the list, or a character not present at all, yields -1. For
	 * example, with keys A, A, B, the call for 'A' gives 1 and the call for 'B' gives -1. Every
	 * key must be non-empty because charAt(0) is read.
	 */
	private int getLastLetterPosition(int first){
		int num = -1;
		boolean isData = false;
		for(int i=0; i<dataList.size(); i++){
			char letter = dataList.get(i).get("sortletter").charAt(0);

			if (letter == first){
				isData = true;
			} else{
				if (isData){
					num = i-1;
					break;
				}
			}
		}
		return num;
	}

	/**
	 * Returns the index of the first row whose key starts with first, or -1 if there is none. The
	 * int parameter receives a char and is compared by its char value.
	 */
	private int getFirstLetterPosition(int first){
		int num = -1;
		for(int i=0; i<dataList.size(); i++){
			char letter = dataList.get(i).get("sortletter").charAt(0);

			if (letter == first){
				num = i;
				break;
			}
		}
		return num;
	}

	private void findView(){
		listView = findViewById(R.id.lv_yaodian_list);

		dataList = new ArrayList<Map<String, String>>();
		adapter = new SimpleListAdapter<Map<String, String>>(this,dataList,R.layout.item_textview_for_yaopinorder) {
			@Override
			public void convert(CommonViewHolder holder, Map<String, String> item, int position) {
				TextView tv_letter = holder.findView(R.id.tv_letter);
				char letter = item.get("sortletter").charAt(0);

				//第一次出现第一个字母
				int num = getFirstLetterPosition(letter);
				// Row views are recycled, so both branches set visibility explicitly. Only the
				// first row of a group shows the header: with keys A, A, B, rows 0 and 2 show it.
				if (position == num){
					tv_letter.setVisibility(View.VISIBLE);
					tv_letter.setText(item.get("sortletter").charAt(0)+"");
				} else{
					tv_letter.setVisibility(View.GONE);
				}

				//最后出现的字母
				int lastNum = getLastLetterPosition(letter);
				// Both helpers rescan dataList from the start on every bind. With keys A, A, B,
				// row 1 hides its divider, while rows 0 and 2 keep theirs because the helper
				// returns -1 for B.
				if (position == lastNum){
					View lineView = holder.findView(R.id.line_yaopin);
					lineView.setVisibility(View.GONE);
				} else{
					View lineView = holder.findView(R.id.line_yaopin);
					lineView.setVisibility(View.VISIBLE);
				}

				holder.setText(R.id.tv_yaopin_name,item.get("msg"));
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void getData(){
		Map<String,String> map=new HashMap<String,String>();
		map.put("msg"," 班双黄连颗粒");
		map.put("sortletter","BSHLKL");
		dataList.add(map);

		Map<String,String> map1=new HashMap<String,String>();
		map1.put("msg"," 被藿香正气水");
		map1.put("sortletter","BGXZQS");
		dataList.add(map1);

		Map<String,String> map2=new HashMap<String,String>();
		map2.put("msg"," 从苦干冲剂 ");
		map2.put("sortletter","CKGCJ");
		dataList.add(map2);

		Map<String,String> map3=new HashMap<String,String>();
		map3.put("msg"," 才银翘解毒颗粒 ");
		map3.put("sortletter","CYQJDKL");
		dataList.add(map3);

		map3=new HashMap<String,String>();
		map3.put("msg","啊苦干冲剂 ");
		map3.put("sortletter","AKGCJ");
		dataList.add(map3);

		Map<String,String> map4=new HashMap<String,String>();
		map4.put("msg"," 吖银翘解毒颗粒");
		map4.put("sortletter","AYQJDKL");
		dataList.add(map4);

		Map<String,String> map5=new HashMap<String,String>();
		map5.put("msg"," 不清开灵颗粒");
		map5.put("sortletter","BQKLKL");
		dataList.add(map5);

		// This replacement runs before sorting so the comparator sees the "*" keys. All rejected
		// keys then share one "*" group.
		for (Map<String,String> map6 : dataList) {
			boolean isLetter = CommonUtils.isAlphabetic(map6.get("sortletter"));
			if (!isLetter){
				map6.put("sortletter","*");
			}
		}

		SortLetterComparator comparator = new SortLetterComparator();
		Collections.sort(dataList,comparator);

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaodian_order);
		setTitleText(getIntent().getStringExtra("title"));

		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.train_search_white));
		rightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YaoPinOrderActivity.this,YaoPinSearchActivity.class);
				startActivity(intent);
			}
		});

		findView();
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(YaoPinOrderActivity.this,YaoPinDetailActivity.class);
        intent.putExtra("title",dataList.get(position).get("msg"));
        startActivity(intent);
	}
}

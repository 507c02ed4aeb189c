/*
 * Searches drugs from a text box. findView wires the clear and back buttons, the result list and
 * two listeners on the input field. The text watcher keeps the clear button visible only while the
 * input is non-blank, and it empties the results when the input turns blank. An editor action with
 * non-blank text replaces the results with three fixed entries. Tapping a result opens
 * YaoPinDetailActivity with that entry's "msg" as its title.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 药品搜索
 */

public class YaoPinSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ImageView clearButton;
	private EditText searchInput;
	private ListView listView;
	private SimpleListAdapter<Map<String,String>> resultAdapter = null;
	private List<Map<String,String>> resultData;

	private void findView(){
		clearButton = findViewById(R.id.iv_clear_search_text);
		clearButton.setOnClickListener(this);
		findViewById(R.id.iv_toleft).setOnClickListener(this);

		searchInput = findViewById(R.id.et_yaopin_input);
		listView = findViewById(R.id.lv_yaodian_list);
		resultData = new ArrayList<Map<String, String>>();
		resultAdapter = new SimpleListAdapter<Map<String, String>>(this,resultData,R.layout.item_textview_for_yaopin_search) {
			@Override
			public void convert(CommonViewHolder holder, Map<String, String> item, int position) {
				View lineView = holder.findView(R.id.view_line);
				lineView.setVisibility(View.VISIBLE);

				holder.setText(R.id.tv_item_yaopin,item.get("msg"));
			}
		};
		listView.setAdapter(resultAdapter);
		listView.setOnItemClickListener(this);

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// StringUtils.isBlank treats whitespace-only input as empty, so typing only spaces
				// also clears the results and hides the clear button.
				boolean isEmptyInput = StringUtils.isBlank(s.toString());
				if (isEmptyInput) {
					resultData.clear();
					if(clearButton.getVisibility() == View.VISIBLE) {
						clearButton.setVisibility(View.GONE);
					}
					if (resultAdapter != null) {
						resultAdapter.notifyDataSetChanged();
					}
				} else {
					// Visibility is changed only when it differs, so later keystrokes leave it as
					// it is.
					if(clearButton.getVisibility() == View.GONE) {
						clearButton.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Neither actionId nor event is checked, so any editor action triggers a search.
				// The typed text does not affect which three entries are added.
				if (StringUtils.isNotBlank(searchInput.getText().toString())) {
					resultData.clear();
					Map<String,String> map=new HashMap<String,String>();
					map.put("msg","药品名称A");
					resultData.add(map);

					Map<String,String> map1=new HashMap<String,String>();
					map1.put("msg","药品名称B");
					resultData.add(map1);

					Map<String,String> map2=new HashMap<String,String>();
					map2.put("msg","药品名称C");
					resultData.add(map2);
					resultAdapter.notifyDataSetChanged();
				}
				// Returning false leaves the action unconsumed, so the input field still applies
				// its default handling for it.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_clear_search_text:
				// Setting empty text fires onTextChanged, which clears resultData and refreshes
				// the list.
				searchInput.setText("");
				if (clearButton.getVisibility() == View.VISIBLE) {
					clearButton.setVisibility(View.GONE);
				}
				break;
			case R.id.iv_toleft:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaopin_search);
		findView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(YaoPinSearchActivity.this,YaoPinDetailActivity.class);
        // Position indexes resultData directly, since this list has no header rows added.
        intent.putExtra("title",resultData.get(position).get("msg"));
        startActivity(intent);
	}
}

/*
 * Shows five grids of fixed hobby options and saves the user's picks to the server. Each option is
 * a map holding a name, a category type and a status flag of "0" or "1". On creation the lists are
 * built, entries named in a JSON list passed as the "life" extra are marked, and each list is
 * bound to its grid. Each tap flips one flag and its colours, then posts the whole selection from
 * getData with the stored customer and user ids. If the post fails, the flag and colours are
 * flipped back and a toast is shown.
 */
package com.brivalio.hdsec.grade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class SetLifeActivity extends BaseActivity {
	/**
	 * Filled by findView; they must be set before initData binds adapters to them.
	 */
	private GridView gvMotion, gvMovies, gvReader, gvMusic, gvInterest;

	/**
	 * Each list holds one map per option. The click handler changes these maps in place, so a grid
	 * cell and getData read the same status value.
	 */
	private List<Map<String, String>> dataMotion = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> dataMovies = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> dataReader = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> dataMusic = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> dataInterest = new ArrayList<Map<String, String>>();
	
	/**
	 * Each setData call replaces this, so after onCreate it holds only the last grid's adapter.
	 */
	SimpleListAdapter<Map<String, String>> adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_life_activity);
		setTitleText("我的业余生活");

		// findView must run first, because initData ends by attaching adapters to the grid fields.
		findView();
		initData();
	}

	private void findView() {
		gvMotion = (GridView) findViewById(R.id.gvMotion);
		gvMovies = (GridView) findViewById(R.id.gvMovies);
		gvReader = (GridView) findViewById(R.id.gvReader);
		gvMusic = (GridView) findViewById(R.id.gvMusic);
		gvInterest = (GridView) findViewById(R.id.gvInterest);
	}

	/**
	 * The cast of the parsed result needs the warning suppressed, because the TypeToken's generic
	 * type cannot be checked at runtime.
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		String[] motionArry = new String[] { "足球", "篮球", "排球", "羽毛球", "跑步", "登山", "健身",
				"旅游", "乒乓球", "瑜伽" };
		String[] moviesArry = new String[] { "电影", "连续剧", "戏剧" };
		String[] readerArry = new String[] { "小说", "报刊", "娱乐八卦" };
		String[] musicArry = new String[] { "流行", "古典", "摇滚", "轻音乐" };
		String[] interestArry = new String[] { "作画", "赋诗", "书法", "跳舞" };
		// Every option starts unselected with status "0". The type label must match exactly the
		// labels compared against the "life" extra and used as keys in getData.
		for (int i = 0; i < motionArry.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", motionArry[i]);
			map.put("type", "运动类");
			map.put("status", "0");
			dataMotion.add(map);
		}

		for (int i = 0; i < moviesArry.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", moviesArry[i]);
			map.put("type", "影视类");
			map.put("status", "0");
			dataMovies.add(map);
		}

		for (int i = 0; i < readerArry.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", readerArry[i]);
			map.put("type", "阅读类");
			map.put("status", "0");
			dataReader.add(map);
		}

		for (int i = 0; i < musicArry.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", musicArry[i]);
			map.put("type", "音乐类");
			map.put("status", "0");
			dataMusic.add(map);
		}

		for (int i = 0; i < interestArry.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", interestArry[i]);
			map.put("type", "兴趣类");
			map.put("status", "0");
			dataInterest.add(map);
		}
		
		// Mark previously chosen hobbies passed in by the caller
		String choiseItem = getIntent().getStringExtra("life");
		// Without the extra, every option stays unselected. Each incoming map needs a "type" key,
		// or the equals call throws a NullPointerException. A type matching none of the five
		// labels is ignored.
		if (choiseItem != null) {
			List<Map<String, String>> listItems = (List<Map<String, String>>) CommonUtils.fromJson(
					choiseItem,
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			for (Map<String, String> m : listItems) {
				if (m.get("type").equals("运动类")) {
					setChoiseItem(m, dataMotion);
				}
				if (m.get("type").equals("影视类")) {
					setChoiseItem(m, dataMovies);
				}
				if (m.get("type").equals("阅读类")) {
					setChoiseItem(m, dataReader);
				}
				if (m.get("type").equals("音乐类")) {
					setChoiseItem(m, dataMusic);
				}
				if (m.get("type").equals("兴趣类")) {
					setChoiseItem(m, dataInterest);
				}
			}
		}
	
		setData(gvMotion, dataMotion);
		setData(gvMovies, dataMovies);
		setData(gvReader, dataReader);
		setData(gvMusic, dataMusic);
		setData(gvInterest, dataInterest);
		
	}
	
	/**
	 * Sets status "1" on every entry in the chosen category whose name equals the incoming name,
	 * so the same name in another category is untouched. Entries are only ever set here, never
	 * cleared.
	 */
	private void setChoiseItem(Map<String, String> m, List<Map<String, String>>data) {
		for (Map<String, String> m1 : data) {
			if (m1.get("name").equals(m.get("name"))) {
				m1.put("status", "1");
			}
		}
	}

	/**
	 * Builds a separate adapter over the given list; convert runs for each cell the grid shows.
	 */
	private void setData(GridView gv, final List<Map<String, String>> data) {
		adapter = new SimpleListAdapter<Map<String, String>>(this,
				data, R.layout.set_life_grid_item) {
			@Override
			public void convert(final CommonViewHolder helper,
					final Map<String, String> map, int position) {
				final TextView tv = (TextView) helper.findView(R.id.name);
				tv.setText(map.get("name"));
				
				// Only the selected style is applied here; an unselected cell keeps the layout's
				// own colours.
				if(map.get("status").equals("1")){
					tv.setBackgroundColor(getResources().getColor(
							R.color.life_blue));
					tv.setTextColor(getResources().getColor(R.color.white));		
				}
				
				// Toggle the item and upload the whole hobby selection
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The flag is flipped before the request is built, so the JSON sent below
						// already includes this tap.
						if (map.get("status").equals("0")) {
							map.put("status", "1");
							view.setBackgroundColor(getResources().getColor(
									R.color.life_blue));
							tv.setTextColor(getResources().getColor(R.color.white));
						} else {
							tv.setTextColor(getResources().getColor(R.color.life_textcolor));
							view.setBackgroundColor(getResources().getColor(
									R.color.life_grid_bg));
							map.put("status", "0");
						}
						String url = "http://api.example:8080/hdsec";
						url += "/mobileuser/setHobby";
						AjaxParams mParams = new AjaxParams();
						// Both ids are read from local storage on every tap, not cached.
						String customerId = LocalStorageUtils.getInstance().get("key_customerid");
						String userId = LocalStorageUtils.getInstance().get("key_userid");
						mParams.put("customerId", customerId);
						mParams.put("userId", userId);
						// Sends the selection for all five categories, not just the tapped item's.
						mParams.put("hobby", SetLifeActivity.this.getData());
						new HttpUtils<BaseResult>().post(url, mParams,
								new HttpUtils.HttpGetCallback<BaseResult>() {

							@Override
							public void onSuccess(BaseResult t) {
								
							}

							@Override
							public void onFailure(String errorNo, String strMsg) {
								// Undoes the tap by flipping whatever the status is now. For
								// example, a tap sets "0" to "1", and a failed post sees "1" and
								// restores "0". If the item was tapped again before the reply,
								// this reads the newer state instead.
								if (map.get("status").equals("1")) {
									map.put("status", "0");
									tv.setTextColor(getResources().getColor(R.color.life_textcolor));
									tv.setBackgroundColor(getResources().getColor(
											R.color.life_grid_bg));
								} else {
									map.put("status", "1");
									tv.setBackgroundColor(getResources().getColor(
											R.color.life_blue));
									tv.setTextColor(getResources().getColor(R.color.white));
								}
								Toast.makeText(SetLifeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
							}
						}, BaseResult.class);
					}
				});
				
				
			}
		};

		gv.setAdapter(adapter);
	}
	
	
	@Override
	public void finish() {
		// Setting the result here means every way of leaving, including back, returns code 0 with
		// an empty intent.
		Intent intent=new Intent();
		setResult(0, intent);
		
		super.finish();
	}
	
	// Builds a JSON map of category -> selected hobby names
	private String getData() {
		// Collects the names whose status is "1", one list per category. All five keys are always
		// present: with one sports option selected, the sports key maps to a one-element list and
		// the other four to empty lists. Key order in the JSON follows HashMap iteration, not
		// insertion order.
		List<Map<String, String>>dataResult = new ArrayList<Map<String, String>>();
		List<String> listMotion = new ArrayList<String>();
		List<String> listMovies = new ArrayList<String>();
		List<String> listReader = new ArrayList<String>();
		List<String> listMusic = new ArrayList<String>();
		List<String> listInterest = new ArrayList<String>();
		for (Map<String, String> m : dataMotion) {
			if (m.get("status").equals("1")) {
				dataResult.add(m);
				listMotion.add(m.get("name"));
			}
		}
		for (Map<String, String> m : dataMovies) {
			if (m.get("status").equals("1")) {
				dataResult.add(m);
				listMovies.add(m.get("name"));
			}
		}
		for (Map<String, String> m : dataReader) {
			if (m.get("status").equals("1")) {
				dataResult.add(m);
				listReader.add(m.get("name"));
			}
		}
		for (Map<String, String> m : dataMusic) {
			if (m.get("status").equals("1")) {
				dataResult.add(m);
				listMusic.add(m.get("name"));
			}
		}
		for (Map<String, String> m : dataInterest) {
			if (m.get("status").equals("1")) {
				dataResult.add(m);
				listInterest.add(m.get("name"));
			}
		}
		Map<String, List<String>> hobby = new HashMap<String, List<String>>();
		hobby.put("运动类", listMotion);
		hobby.put("影视类", listMovies);
		hobby.put("阅读类", listReader);
		hobby.put("音乐类", listMusic);
		hobby.put("兴趣类", listInterest);
		return new Gson().toJson(hobby);
	}

}

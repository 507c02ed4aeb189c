/*
 * Loads a factory list from the server into a single-choice list and, when the button is tapped,
 * turns the picked row into a page address that it opens in MainActivity. onCreate shows a loading
 * dialog and calls getData. The success callback of getData builds the adapter once, and each row
 * shows the factory name, a date range, label chips and a radio image. Tapping a row's radio marks
 * that row and stores it in resultMap, and onClick needs resultMap before it builds the query
 * string. The static me holds the live instance, and onDestroy clears it only if it still points
 * here.
 */
package com.brivalio.hdsec.breach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.CommonEntity;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyLoadingDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.MyViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

public class ChoiseActionActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.breachNewAction_listview)
	ListView listview;
	List<Map<String, String>> data;
	SimpleListAdapter<Map<String, String>> mAdapter = null;
	/**
	 * The row last picked with its radio image; null until a pick, and onClick will not go on
	 * while it is null.
	 */
	Map<String, String> resultMap = null;
	MyLoadingDialog mLoadingDialog;
	/**
	 * Set in onCreate and read through getInstance; it is null before the first onCreate and after
	 * this instance is destroyed.
	 */
	private static ChoiseActionActivity me;

	public static ChoiseActionActivity getInstance() {
		return me;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		setContentView(R.layout.breach_choise_action);
		findViewById(R.id.tvBtn).setOnClickListener(this);
		setTitleText("单品突破");
		data = new ArrayList<Map<String, String>>();
		initDialog();
		getData();
	}

	@Override
	protected void onDestroy() {
		// The check stops an older instance, when it is destroyed, from clearing a newer one that
		// its own onCreate has already stored.
		if (me == this) {
			me = null;
		}
		super.onDestroy();
	}

	private void initDialog() {
		mLoadingDialog = new MyLoadingDialog(this, R.style.loading_dialog);
	}

	private void getData() {
		mLoadingDialog.show();
		String url = "http://server.example:8080/hdsec/singleItem/getFactoryList";
		AjaxParams mParams = new AjaxParams();
		HttpUtils<CommonEntity> http = new HttpUtils<CommonEntity>();
		http.get(url, mParams, new HttpUtils.HttpGetCallback<CommonEntity>() {
			@Override
			public void onFailure(String errorNo, String strMsg) {
				mLoadingDialog.dismiss();
				new MyDialog(ChoiseActionActivity.this).showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
			}
			@Override
			public void onSuccess(CommonEntity fragmentEntity) {
				data.clear();
				data = fragmentEntity.getData();
				// The adapter is built only on the first successful load and is bound to the list
				// held at that time.
				if (mAdapter == null) {
					mAdapter = new SimpleListAdapter<Map<String, String>>(ChoiseActionActivity.this, data,
							R.layout.breach_choise_action_item) {
						@Override
						public void convert(final CommonViewHolder helper, final Map<String, String> item, int position) {
							helper.setText(R.id.title, item.get("factoryName"));
							// Keeps only the date part of each time and turns dashes into dots, so
							// start and end of "YYYY-MM-DD hh:mm" give "YYYY.MM.DD-YYYY.MM.DD".
							helper.setText(
									R.id.time,
									StringUtils.substringBefore(
											item.get("startTime").replace("-",
													"."), " ")
											+ "-"
											+ StringUtils.substringBefore(
													item.get("endTime").replace(
															"-", "."), " "));
							List<String> listLable = new ArrayList<String>();
							LogUtil.logError(getClass(), "listLable:"
									+ item.get("itemList"));
							// itemList is parsed as a JSON string array only when it is wrapped in
							// brackets; a leading or trailing comma gives one warning chip, and
							// any other text gives no chips. labelSize is written only when
							// itemList is present and non-empty.
							if (item.get("itemList") != null && !item.get("itemList").equals("")) {
								if (item.get("itemList").startsWith("[")
										&& item.get("itemList").endsWith("]")) {
									listLable = CommonUtils.fromJson(item.get("itemList"),
											new TypeToken<List<String>>() {
											}.getType());
								} else if (item.get("itemList").endsWith(",")
										|| item.get("itemList").startsWith(",")) {
									listLable.add("数据格式不正确...");
								} else {
									listLable = (List<String>) CommonUtils.fromJson("[]",new TypeToken<List<String>>() {}.getType());
								}

								item.put("labelSize", String.valueOf(listLable.size()));
							}

							ImageView btn = helper.findView(R.id.radio);
							// radioImg holds a drawable id as text; rows never picked show the
							// unchecked image.
							if (item.get("radioImg") == null) {
								btn.setImageResource(R.mipmap.radio);
							} else {
								btn.setImageResource(Integer.parseInt(item.get("radioImg").toString()));
							}
							MyViewGroup group = helper.findView(R.id.container);
							// Rows are recycled, so chips left from the row shown here before are
							// removed before new ones are added.
							if (group.getChildCount() > 0) {
								group.removeAllViews();
							}
							if (listLable.size() != 0) {
								for (String str : listLable) {
									TextView v = new TextView(ChoiseActionActivity.this);
									v.setTextColor(getResources().getColor(R.color.sign_lable_textcolor));
									v.setBackgroundColor(getResources().getColor(R.color.sign_lable_bgcolor));
									v.setText(str);
									group.addView(v);
								}
							}
							btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Resets every row to unchecked before this one is checked, so
									// at most one row shows as picked; the refresh then redraws
									// every row.
									for (Map<String, String> m : data) {
										m.put("radioImg",String.valueOf(R.mipmap.radio));
									}
									item.put("radioImg", String.valueOf(R.mipmap.radio_check));
									resultMap = item;
									mAdapter.notifyDataSetChanged();
								}
							});
						}
					};
				}
				listview.setAdapter(mAdapter);
				mLoadingDialog.dismiss();
			}
		}, CommonEntity.class);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvBtn:
			boolean isNetAvailable = CommonUtils.isNetworkAvailable(ChoiseActionActivity.this);
			if (isNetAvailable) {
				// Needs both a loaded list and a picked row; otherwise a dialog asks the user to
				// choose a factory.
				if (data.size() != 0 && resultMap != null) {
					Intent intent = new Intent(ChoiseActionActivity.this,MainActivity.class);
					String url = getString(R.string.prefix);
					String startTime = resultMap.get("startTime");
					String endTime = resultMap.get("endTime");
					String codeList = resultMap.get("codeList");
					
					//去掉“.”
					startTime = StringUtils.substringBefore(startTime,".");
					endTime = StringUtils.substringBefore(endTime,".");
					//去掉“：”
					startTime = startTime.replace(":", "");
					endTime = endTime.replace(":", "");
					//去掉“-”
					startTime = startTime.replace("-", "");
					endTime = endTime.replace("-", "");
					//去掉“ ”
					startTime = startTime.replace(" ", "");
					endTime = endTime.replace(" ", "");
					
					String labelSize = resultMap.get("labelSize");
					String pharmaceuticalFactoryId = resultMap.get("id");
					String factoryName = resultMap.get("factoryName");

					// activityId is always sent empty; the page name and this query are appended
					// to the prefix string resource.
					String params = "?"
							+"factoryName=" + factoryName + "&"
							+"activityId=&"
							+"startTime=" + startTime + "&"
							+ "endTime=" + endTime + "&"
							+ "pharmaceuticalFactoryId=" + pharmaceuticalFactoryId
							+ "&codeList="+ codeList;
					
					url += "setBreak.html" + params;
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					new MyDialog(ChoiseActionActivity.this).showSimpleDialog("提示", "请选择厂家", new MyDialog.MyDialogCallback() {
						@Override
						public void onClick(boolean isConfirm) {
						}
					});
				}
			} else {
				MyDialog dia = new MyDialog(ChoiseActionActivity.this);
				dia.showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
			}
			break;

		default:
			break;
		}
	}
}

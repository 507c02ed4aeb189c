/*
 * Shows a table of sales rows for one activity item, which arrives as a serialized SaleSummaryItem
 * under "data". The "type" extra picks either the company-wide summary (0) or the store detail
 * (any other value, 1 by default). Each kind of load reads an SQL template from assets and
 * replaces its [insertsql] placeholder with one formatted insert per single item. It then sends
 * the SQL through HttpClientInvokeWs on a worker thread and parses the JSON reply into rows of
 * strings. On the main thread the rows replace the shared result list and get logo paths added,
 * then a MSG_LOAD_DATA message closes the loading dialog and refreshes the adapter. Tapping a row
 * opens BreachOrderByActivity for that row's item and the activity's time range.
 */
package com.brivalio.hdsec.breach;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.SaleSummaryInfo;
import com.brivalio.hdsec.breach.adapter.SaleSummaryDetailAdapter;
import com.brivalio.hdsec.utils.HttpClientInvokeWs;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyLoadingDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import org.apache.commons.lang.StringEscapeUtils;

public class SaleSummaryDetailActivity extends BaseActivity {

	@ViewInject(id = R.id.lv)
	ListView lv;
	@ViewInject(id = R.id.iv_select)
	ImageView ivSelect;
	@ViewInject(id = R.id.tv_shopname)
	TextView tvShopName;
	@ViewInject(id = R.id.tv_time)
	TextView tvTime;
	
	/**
	 * Store number used by loadData, read from local storage at start and replaced by the "id"
	 * returned in onActivityResult when the result code is 101.
	 */
	private String busno = "";
	private String mBusName = "";
	private MyLoadingDialog myLoadingDialog;
	private static final int MSG_LOAD_DATA = 201;
	
	/**
	 * Rows shown by the adapter, changed only on the main thread; in each row, column 0 is the
	 * item code, columns 1 and 2 become title and subTitle, and a matched logo path is added at
	 * the end.
	 */
	private List<List<String>> result = new ArrayList<List<String>>();
	private SaleSummaryDetailAdapter mAdapter;
	
	private SaleSummaryInfo.SaleSummaryItem mSaleSummaryItem;
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 1, so the screen falls back to store detail.
		type = getIntent().getIntExtra("type", 1);
		setContentView(R.layout.activity_sale_summary_detail);
		
		busno = LocalStorageUtils.getInstance().get("key_busno");
		mBusName = LocalStorageUtils.getInstance().get(
				"key_busname");
		
		// The item is read before anything else uses it; its times and singleItems drive the
		// header, both loads and row taps.
		mSaleSummaryItem = (SaleSummaryInfo.SaleSummaryItem)getIntent().getSerializableExtra("data");
		// For start "A" and end "B" the header reads "A（活动开始）~B".
		tvTime.setText(String.format("%s（活动开始）~%s", mSaleSummaryItem.startTime,mSaleSummaryItem.endTime));
		
		
		// The adapter keeps the result list itself, so in-place changes followed by
		// notifyDataSetChanged are enough to refresh it.
		mAdapter = new SaleSummaryDetailAdapter(this, result);
		lv.setAdapter(mAdapter);

		if (CommonUtils.isNetworkAvailable(SaleSummaryDetailActivity.this)) {
			if(type == 0){//销售汇总
				setTitleText("销售汇总");
				ivSelect.setVisibility(View.GONE);
				String companyName = LocalStorageUtils.getInstance().get("key_companyname");
				tvShopName.setText(companyName);
				loadCompanySummary();
			} else {//门店详情
				setTitleText("门店详情");
				ivSelect.setVisibility(View.GONE);
				tvShopName.setText(mBusName);
				loadData();
			}
		} else {
			MyDialog dia = new MyDialog(SaleSummaryDetailActivity.this);
			dia.showSimpleDialog("提示", getResources().getString(
					R.string.network_error), null);
		}

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				Intent intent = new Intent(SaleSummaryDetailActivity.this,
						BreachOrderByActivity.class);
				
				intent.putExtra("startTime", mSaleSummaryItem.startTime);
				intent.putExtra("endTime", mSaleSummaryItem.endTime);
				// the item of the row's code: the rows come in the query's order, not the items'
				for (SaleSummaryInfo.SingleItem item : mSaleSummaryItem.singleItems) {
					// There is no break, so if several items share the code the last one wins; if
					// none matches, no singleItemId extra is sent.
					if (item.code.equals(result.get(position).get(0))) {
						intent.putExtra("singleItemId", item.id);
					}
				}
				
				intent.putExtra("wareid", result.get(position).get(0));
				intent.putExtra("title", result.get(position).get(1));
				intent.putExtra("subTitle", result.get(position).get(2));
				startActivity(intent);

			}
		});
	}

	public void storeList(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 carries a store; the name is URL-decoded with the platform default
		// charset before it is shown, and the store detail is reloaded.
		if (resultCode == 101) {
			busno = data.getStringExtra("id");
			String name = URLDecoder.decode(data.getStringExtra("name"));
			LogUtil.logInfo(getClass(), "shopname:" + name);
			tvShopName.setText(name);
			if (CommonUtils.isNetworkAvailable(SaleSummaryDetailActivity.this)) {
				loadData();
			} else {
				MyDialog dia = new MyDialog(SaleSummaryDetailActivity.this);
				dia.showSimpleDialog("提示", getResources().getString(
						R.string.network_error), null);
			}
		}

	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there, after any list update
	 * already posted with runOnUiThread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_DATA:
				if (myLoadingDialog != null) {
					myLoadingDialog.dismiss();
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Store-detail load; the loading dialog is created once and reused by both loads.
	 */
	private void loadData() {
		if (myLoadingDialog == null) {
			myLoadingDialog = new MyLoadingDialog(this, R.style.loading_dialog);
		}
		myLoadingDialog.show();
		new Thread() {
			public void run() {
				try {
					String serverUrl = LocalStorageUtils.getInstance().get(
							"key_server_url");
					String verifyCode = LocalStorageUtils.getInstance().get(
							"key_verify_code");
					
					InputStream inStream = getAssets().open("storeproductdetailsql.sql");
					byte[] bytes = CommonUtils.readStreamBytes(inStream);
					// The asset bytes are turned into text with the platform default charset.
					String sql = new String(bytes);
					
					StringBuffer insertSql = new StringBuffer("");
					SaleSummaryInfo.SingleItem mSingleItem;
					// Each single item adds one insertsql5 statement built from busno, its code,
					// the start and end times, "1" and the activity's totalSalesTask, all escaped
					// with escapeSql; for example, three items give three statements joined one
					// after another.
					for (int i = 0, j = mSaleSummaryItem.singleItems.size(); i < j; i++) {
						mSingleItem = mSaleSummaryItem.singleItems.get(i);
						insertSql.append(String.format(getString(R.string.insertsql5), StringEscapeUtils.escapeSql(busno),StringEscapeUtils.escapeSql(mSingleItem.code),StringEscapeUtils.escapeSql(mSaleSummaryItem.startTime),StringEscapeUtils.escapeSql(mSaleSummaryItem.endTime),"1",StringEscapeUtils.escapeSql(mSaleSummaryItem.totalSalesTask)));
					}
					
					sql = sql.replace("[insertsql]", insertSql.toString());
					
					String json = HttpClientInvokeWs.getInstance().getJsonStr(
							serverUrl, verifyCode, sql);
					// A reply of exactly [[""]] closes the activity without touching the list or
					// sending MSG_LOAD_DATA.
					if ("[[\"\"]]".equals(json)) {
						finish();
					} else {
						// The cast is unchecked; a reply that is not a list of string lists fails
						// here and ends up in the catch below.
						List<List<String>> mResult = (List<List<String>>) CommonUtils.fromJson(json, new TypeToken<List<List<String>>>(){}.getType());// gson自动解析
						
						// 更新视图: on the main thread, ahead of MSG_LOAD_DATA there, so the list is never
						// seen half changed
						runOnUiThread(() -> {
							result.clear();
							result.addAll(mResult);

							//结果设置图片
							for(int i = 0,j =result.size();i<j;i++){
								for(int a = 0, b = mSaleSummaryItem.singleItems.size();a<b;a++){
									if(result.get(i).get(0).equals(mSaleSummaryItem.singleItems.get(a).code)){
										result.get(i).add(mSaleSummaryItem.singleItems.get(a).logoPath);
										break;
									}
								}
							}
						});

						Message msg = mHandler.obtainMessage();
						msg.what = MSG_LOAD_DATA;
						mHandler.sendMessage(msg);
						LogUtil.logInfo(getClass(), "result:" + json);
					}
				} catch (Exception e) {
					LogUtil.logError(getClass(), e.getMessage());
					// a failed load closes the loading dialog and says so
					runOnUiThread(() -> {
						myLoadingDialog.dismiss();
						alert(R.string.load_data_failed);
					});
				}
			}
		}.start();

	}
	
	
	/**
	 * Company-wide load: it works like loadData but uses the second template and insertOrdersql2,
	 * with no store number and with each item's own singleItemTask in place of the activity total.
	 */
	private void loadCompanySummary() {
		if (myLoadingDialog == null) {
			myLoadingDialog = new MyLoadingDialog(this, R.style.loading_dialog);
		}
		myLoadingDialog.show();
		new Thread() {
			public void run() {
				try {
					String serverUrl = LocalStorageUtils.getInstance().get(
							"key_server_url");
					String verifyCode = LocalStorageUtils.getInstance().get(
							"key_verify_code");
					
					InputStream inStream = getAssets().open("storeproductdetailsql2.sql");
					byte[] bytes = CommonUtils.readStreamBytes(inStream);
					String sql = new String(bytes);
					
					StringBuffer insertSql = new StringBuffer("");
					SaleSummaryInfo.SingleItem mSingleItem;
					// For example, two items with tasks 10 and 20 give two statements, one
					// carrying 10 and the other 20.
					for (int i = 0, j = mSaleSummaryItem.singleItems.size(); i < j; i++) {
						mSingleItem = mSaleSummaryItem.singleItems.get(i);
						insertSql.append(String.format(getString(R.string.insertOrdersql2), StringEscapeUtils.escapeSql(mSingleItem.code),StringEscapeUtils.escapeSql(mSaleSummaryItem.startTime),StringEscapeUtils.escapeSql(mSaleSummaryItem.endTime),"1",StringEscapeUtils.escapeSql(mSingleItem.singleItemTask)));
					}
					
					sql = sql.replace("[insertsql]", insertSql.toString());
					
					String json = HttpClientInvokeWs.getInstance().getJsonStr(
							serverUrl, verifyCode, sql);
					// The same [[""]] reply closes the activity here too.
					if ("[[\"\"]]".equals(json)) {
						finish();
					} else {
						List<List<String>> mResult = (List<List<String>>) CommonUtils.fromJson(json, new TypeToken<List<List<String>>>(){}.getType());// gson自动解析
						
						// 更新视图: on the main thread, ahead of MSG_LOAD_DATA there, so the list is never
						// seen half changed
						runOnUiThread(() -> {
							result.clear();
							result.addAll(mResult);

							//结果设置图片
							for(int i = 0,j =result.size();i<j;i++){
								for(int a = 0, b = mSaleSummaryItem.singleItems.size();a<b;a++){
									if(result.get(i).get(0).equals(mSaleSummaryItem.singleItems.get(a).code)){
										result.get(i).add(mSaleSummaryItem.singleItems.get(a).logoPath);
										break;
									}
								}
							}
						});

						Message msg = mHandler.obtainMessage();
						msg.what = MSG_LOAD_DATA;
						mHandler.sendMessage(msg);
						LogUtil.logInfo(getClass(), "result:" + json);
					}
				} catch (Exception e) {
					LogUtil.logError(getClass(), e.getMessage());
					// a failed load closes the loading dialog and says so
					runOnUiThread(() -> {
						myLoadingDialog.dismiss();
						alert(R.string.load_data_failed);
					});
				}
			}
		}.start();

	}
	

}

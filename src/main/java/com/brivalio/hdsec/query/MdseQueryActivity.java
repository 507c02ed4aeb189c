/*
 * Quick product lookup screen: it shows the stored list of recently viewed product ids and a list
 * of shared items fetched from the server, and routes taps to detail, search, scan, ranking,
 * validity and out-of-stock screens. Each time the screen resumes, the current store is resolved,
 * which stores busno and busname and then calls getData to reload both lists. The two ranking
 * entries run an admin check first, and non-admins go through a server role request before that
 * screen opens. Every target screen gets the same busno and busname extras.
 */
package com.brivalio.hdsec.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BreachShareBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.query.list.IdListAdapter;
import com.brivalio.hdsec.query.list.ShareAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MdseQueryActivity extends BaseActivity implements View.OnClickListener {

	private IdListAdapter browseAdapter;
	private ShareAdapter shareAdapter;

	/**
	 * Display copy of the stored search history, kept in reverse of stored order so the newest
	 * entry comes first.
	 */
	private List<String> browseHistory = new ArrayList<>();
	private List<BreachShareBean.DataBean> shareList = new ArrayList<>();

	/**
	 * Filled on each resume from preferences and passed as extras to every screen opened from
	 * here.
	 */
	private String busno;
	private String busname;
	private boolean onlyOneBus=false;

	@BindView(R.id.rlyt_browse_history)
	RelativeLayout rlytBrowseHistory;
	@BindView(R.id.lv_new_share)
	ListView lvNewShare;
	@BindView(R.id.lv_browse_history)
	ListView lvBrowseHistory;
	@BindView(R.id.tv_busname)
	TextView tvBusname;

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the store and both lists whenever the
		// user comes back, for example after switching store.
		loadBusInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdse_query);
		setTitleText("商品速查");
		insertLog("报表","商品速查");
		setListener();

		// The adapter holds shareList itself, so getData refills that same list in place and only
		// needs notifyDataSetChanged.
		shareAdapter = new ShareAdapter(shareList);
		lvNewShare.setAdapter(shareAdapter);
	}

	private void setListener() {
		findViewById(R.id.rly_busname).setOnClickListener(this);
		findViewById(R.id.imgt).setOnClickListener(this);
		findViewById(R.id.btnt).setOnClickListener(this);
		findViewById(R.id.rly_daysale).setOnClickListener(this);
		findViewById(R.id.rly_stock).setOnClickListener(this);
		findViewById(R.id.rly_newmdse).setOnClickListener(this);
		findViewById(R.id.rly_validdays).setOnClickListener(this);
		findViewById(R.id.rly_oos).setOnClickListener(this);
		findViewById(R.id.iv_clear).setOnClickListener(this);
		findViewById(R.id.ll_browse_history).setOnClickListener(this);
		lvBrowseHistory.setOnItemClickListener((parent, view, position, id) -> {
			// Only the part before the first dash is used as wareid; "A12-Aspirin" gives "A12",
			// and an entry without a dash is used whole.
			String[] ss = browseHistory.get(position).split("-");
			Intent intent = new Intent();
			intent.putExtra("wareid", ss[0]);
			intent.setClass(this, SingleProductDetailActivity.class);
			startActivity(intent);
		});
		lvNewShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MdseQueryActivity.this, SingleProductDetailActivity.class);
				String resourceId = shareList.get(position).sourceId;
				LogUtil.logError(getClass(),"resourceId:"+resourceId);
				intent.putExtra("wareid", shareList.get(position).sourceId);
				startActivity(intent);
			}
		});
	}
	@OnClick(R.id.tv_more_share)
	public void moreShare(){
		Intent intent = new Intent(this,MdseQueryShareListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		// One intent serves every case, and each branch sets its own target class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.iv_clear:
				clearHistory();
				break;
			case R.id.ll_browse_history:
			case R.id.imgt:
				intent.setClass(this, MdseSearchActivity.class);
				intent.putExtra("busname", busname);
				intent.putExtra("busno", busno);
				// MdseSaleRankActivity and MdseSearchActivity both take a type extra; the ranking
				// screen gets 0 from openSalesRank, 1 from openStockRank and 2 for new items.
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			case R.id.rly_daysale:
				openSalesRank();
				break;
			case R.id.rly_stock:
				openStockRank();
				break;
			case R.id.rly_validdays:
				intent.setClass(this, MdseQueryValidActivity.class);
				intent.putExtra("busno", busno);
				intent.putExtra("busname", busname);
				intent.putExtra("onlyOneBus", onlyOneBus);
				startActivity(intent);
				insertLog("商品速查","效期品种");
				break;
			case R.id.rly_oos:
				intent.setClass(this, com.brivalio.hdsec.report.StoreManagerReportOOSDetailActivity.class);
				intent.putExtra("onlyOneBus", onlyOneBus);
				intent.putExtra("busno", busno);
				intent.putExtra("busname", busname);
				startActivity(intent);
				insertLog("商品速查","缺货品种");
				break;
			case R.id.rly_newmdse:
				intent.setClass(this, MdseSaleRankActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("busno", busno);
				intent.putExtra("busname", busname);
				startActivity(intent);
				insertLog("商品速查","近期新品");
				break;
			case R.id.rly_busname:
				// The store switcher opens only while that layout is visible, so a tap does
				// nothing when it is hidden.
				if (findViewById(R.id.llyt_change_bus2).getVisibility() == View.VISIBLE) {
					intent.setClass(this, SwitchStoreActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.btnt:
				intent.setClass(this, com.brivalio.hdsec.me.ScanActivity.class);
				intent.putExtra("busname", busname);
				intent.putExtra("busno", busno);
				startActivity(intent);
				break;
		}
	}

	private void clearHistory() {
		HdsecDialog dialog = new HdsecDialog(this);
		// Only a true answer clears anything: the stored history is overwritten with an empty list
		// first, then the display list and panel follow.
		dialog.showDialogWithButtons("温馨提示", "您确定要清空最近浏览记录？", "确定", "取消", b -> {
			if (b) {
				PrefStore.getInstance().setMdseSearchHistory(new ArrayList<>());
				browseHistory.clear();
				browseAdapter.notifyDataSetChanged();
				rlytBrowseHistory.setVisibility(View.GONE);
			}
		});
	}

	private void loadBusInfo() {
		// The label uses the callback's busName, but busno and busname are read back from
		// preferences before getData runs.
		getBus(R.id.llyt_change_bus2, (busNo, busName) -> {
			tvBusname.setText(busName);
			busno = PrefStore.getInstance().get("key_mdse_query_busno");
			busname = PrefStore.getInstance().get("key_mdse_query_busname");

			getData();
		});
	}

	/*
	 * 获取数据
	 */
	private void getData() {
		//最近浏览的读取sp中缓存的key-value键值对。
		browseHistory.clear();
		// Reversing after the copy turns stored order into newest-first display order.
		browseHistory.addAll(PrefStore.getInstance().getMdseSearchHistory());
		if (browseHistory.size() > 0){
			rlytBrowseHistory.setVisibility(View.VISIBLE);
			Collections.reverse(browseHistory);
			// The adapter and its delete listener are created once, on the first non-empty load;
			// later loads only notify it.
			if (null == browseAdapter){
				browseAdapter = new IdListAdapter(browseHistory);
				lvBrowseHistory.setAdapter(browseAdapter);
				browseAdapter.setListener(new IdListAdapter.IdItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// Delete keeps both orders in step: stored [a,b,c] shows as [c,b,a];
						// removing position 0 leaves [b,a], and the reversed copy [a,b] is saved.
						browseHistory.remove(position);
						List<String> historyList = new ArrayList<>();
						historyList.addAll(browseHistory);
						Collections.reverse(historyList);
						PrefStore.getInstance().setMdseSearchHistory(historyList);
						browseAdapter.notifyDataSetChanged();
						if (browseHistory.size() <= 0){
							rlytBrowseHistory.setVisibility(View.GONE);
						}
					}
				});
			}else {
				browseAdapter.notifyDataSetChanged();
			}
		}else {
			rlytBrowseHistory.setVisibility(View.GONE);
		}

		// Both network callbacks call dismissLoading, so the indicator closes on success and on
		// error.
		showLoading();

		net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
		params.put("sourceType", "2");
		params.put("customerId",PrefStore.getInstance().get("key_customerid"));
		params.put("userId",PrefStore.getInstance().get("key_userid"));
		new ApiClient<BreachShareBean>().postWithCallback("http://api.example:8080/hdsec/share/listTypeSharesUnique", params, new ApiClient.ResultCallback<BreachShareBean>() {
			@Override
			public void onSuccess(BreachShareBean breachShareBean) {
					shareList.clear();
					// Clearing and refilling the same list keeps shareAdapter's reference valid;
					// an empty result shows the no-data view instead of the list.
					shareList.addAll(breachShareBean.data);
					shareAdapter.notifyDataSetChanged();
				if (shareList.size() > 0){
					findViewById(R.id.tv_no_data2).setVisibility(View.GONE);
					lvNewShare.setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.tv_no_data2).setVisibility(View.VISIBLE);
					lvNewShare.setVisibility(View.GONE);
				}
				dismissLoading();
			}

			@Override
			public void onError(String errorCode, String message) {
				// On error the old share list stays in memory but is hidden behind the no-data
				// view.
				findViewById(R.id.tv_no_data2).setVisibility(View.VISIBLE);
				lvNewShare.setVisibility(View.GONE);
				dismissLoading();
			}
		},BreachShareBean.class);

	}

	/*
	 * 排行榜跳转
	 */
	private void openSalesRank() {
		// The intent is built before the check so both the admin branch and the permission
		// callback launch the same extras.
		final Intent intent = new Intent();
		intent.setClass(MdseQueryActivity.this, MdseSaleRankActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("busno", busno);
		intent.putExtra("busname", busname);
		// Admins open the ranking at once and log the visit; other users trigger a role request
		// instead.
		CommonUtils.checkAdminStatus(isAdmin -> {
			if (isAdmin) {
				startActivity(intent);
				insertLog("商品速查","畅销排行");
			} else {
				// 非管理员需先向服务器校验权限
				net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
				String userId = PrefStore.getInstance().get("key_userid");
				String customerId = PrefStore.getInstance().get("key_customerid");
				String roleId = PrefStore.getInstance().get("key_usergroupid");
				params.put("userId", userId);
				params.put("customerId", customerId);
				params.put("roleId", roleId);
				// sourceId and code are the only request values that differ between this method
				// and openStockRank.
				params.put("sourceType", "report");
				params.put("sourceId", "cxphb");
				params.put("code", "90004");
				// The prepared intent and this activity are handed to PermissionGatedLaunchB along
				// with the server result.
				new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", params, new PermissionGatedLaunchB(this,intent), BaseResult.class);
			}
		});
	}

	/**
	 * Same flow as openSalesRank, with type 1 and its own sourceId and code in the role request.
	 */
	private void openStockRank() {
		final Intent intent = new Intent();
		intent.setClass(MdseQueryActivity.this, MdseSaleRankActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("busno", busno);
		intent.putExtra("busname", busname);
		CommonUtils.checkAdminStatus(isAdmin -> {
			if (isAdmin) {
				startActivity(intent);
				insertLog("商品速查","即时库存");
			} else {
				// 非管理员需先向服务器校验权限
				net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
				String userId = PrefStore.getInstance().get("key_userid");
				String customerId = PrefStore.getInstance().get("key_customerid");
				String roleId = PrefStore.getInstance().get("key_usergroupid");
				params.put("userId", userId);
				params.put("customerId", customerId);
				params.put("roleId", roleId);
				params.put("sourceType", "report");
				params.put("sourceId", "jskc");
				params.put("code", "90010");
				// Here the intent goes to PermissionGatedLaunchA, and no visit is logged on this
				// path.
				new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", params, new PermissionGatedLaunchA(this,intent), BaseResult.class);
			}
		});
	}

}

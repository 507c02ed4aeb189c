/*
 * Builds three three-column grids of feature entries read from string array resources. setData
 * parses each resource into one of three lists. The report and apply grids get their adapters at
 * once. The activity grid gets its adapter only after a server check of the customer's single-item
 * auth, which decides whether its "dptp" entry stays. A loading indicator covers that request and
 * is dismissed in both callbacks.
 */
package com.brivalio.hdsec.home;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BreachAuth;
import com.brivalio.hdsec.home.adapter.IndexAdapter;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.view.FullyGridLayoutManager;
import com.brivalio.hdsec.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class ModifyIndexActivity extends BaseActivity {

	@ViewInject(id = R.id.rv_activity)
	private RecyclerView rvActivity;
	
	@ViewInject(id = R.id.rv_report)
	private RecyclerView rvReport;
	
	@ViewInject(id = R.id.rv_apply)
	private RecyclerView rvApply;
	
	private FullyGridLayoutManager mReportLayoutManager;
	private FullyGridLayoutManager mActivityLayoutManager;
	private FullyGridLayoutManager mApplyLayoutManager;
	
	/**
	 * Each element is one resource entry split on '|'; element 0 is the key the auth check
	 * compares with "dptp".
	 */
	private List<String[]> mReportData = new ArrayList<String[]>();
	private List<String[]> mActivityData = new ArrayList<String[]>();
	private List<String[]> mApplyData = new ArrayList<String[]>();
	
	private List<String[]> indexData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modify_index);
		setTitleText("管理我的功能");
		
		indexData = LocalStorageUtils.getInstance().getIndexList();
		
		// The second argument picks the target list: 0 for report, 1 for activity and 2 for apply,
		// matching the lists the adapters below are built on.
		setData(R.array.index_report, 0);
		setData(R.array.index_activity, 1);
		setData(R.array.indext_apply, 2);

		mReportLayoutManager = new FullyGridLayoutManager(this, 3);
		mActivityLayoutManager = new FullyGridLayoutManager(this, 3);
		mApplyLayoutManager = new FullyGridLayoutManager(this, 3);

		rvReport.setLayoutManager(mReportLayoutManager);
		rvActivity.setLayoutManager(mActivityLayoutManager);
		rvApply.setLayoutManager(mApplyLayoutManager);
		
		rvReport.addItemDecoration(new SpacesItemDecoration(1));
		rvActivity.addItemDecoration(new SpacesItemDecoration(1));
		rvApply.addItemDecoration(new SpacesItemDecoration(1));
		
		// The activity grid gets no adapter here; getDptpAuth creates it once the server replies,
		// so that grid stays empty until then.
		mReportAdapter = new IndexAdapter(mReportData, 1, getResources().getStringArray(R.array.index_list));
		mApplyAdapter = new IndexAdapter(mApplyData, 1, getResources().getStringArray(R.array.index_list));
		
		rvReport.setAdapter(mReportAdapter);
		rvApply.setAdapter(mApplyAdapter);
		
		getDptpAuth();
		
	}
	
	private IndexAdapter mReportAdapter, mActivityAdapter, mApplyAdapter;
	
	// The "dptp" entry is shown only when single-item auth is "on"
	private void getDptpAuth() {
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("customerId", PrefStore.getInstance().get("key_customerid"));
		new HttpUtils<BreachAuth>().get("http://api.example:8080/hdsec" + "/company/judgeSingleItemAuth", params, new HttpUtils.HttpGetCallback<BreachAuth>() {
			@Override
			public void onSuccess(BreachAuth t) {
				// Any value other than exactly "on", null included, leads to the entry being
				// removed.
				String authType = t.data.singleItemAuthStatus;

				if(!"on".equals(authType)){
					// Removes only the first entry whose key is "dptp"; the break ends the loop
					// right after the removal, before the shifted indices are read.
					for(int i=0;i<mActivityData.size();i++){
						if("dptp".equals(mActivityData.get(i)[0])){
							mActivityData.remove(i);
							break;
						}
					}
				}
				mActivityAdapter = new IndexAdapter(mActivityData, 1, getResources().getStringArray(R.array.index_list));
				rvActivity.setAdapter(mActivityAdapter);
				dismissLoading();
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				// A failed request is handled like auth that is not on, so the entry is removed
				// the same way.
				for(int i=0;i<mActivityData.size();i++){
					if("dptp".equals(mActivityData.get(i)[0])){
						mActivityData.remove(i);
						break;
					}
				}
				mActivityAdapter = new IndexAdapter(mActivityData, 1, getResources().getStringArray(R.array.index_list));
				rvActivity.setAdapter(mActivityAdapter);
				dismissLoading();
			}

		}, BreachAuth.class);
	}
	
	// Each array entry is a '|'-separated record
	private void setData(int resourceId, int type) {
		// Clearing first makes a repeat call replace the list rather than add to it; a type other
		// than 0, 1 or 2 clears nothing and adds nothing.
		if (type == 0) {
			mReportData.clear();
		} else if (type == 1) {
			mActivityData.clear();
		} else if (type == 2) {
			mApplyData.clear();
		}
		final String[] IndexList = getResources().getStringArray(resourceId);
		for (int i = 0; i < IndexList.length; i++) {
			// The bar is escaped because split takes a regular expression, in which a bare | means
			// alternation; an entry such as a|b|c yields three fields.
			String[] temp = IndexList[i].split("\\|");
			if (type == 0) {
				mReportData.add(temp);
			} else if (type == 1) {
				mActivityData.add(temp);
			} else if (type == 2) {
				mApplyData.add(temp);
			}
		}
	}
}

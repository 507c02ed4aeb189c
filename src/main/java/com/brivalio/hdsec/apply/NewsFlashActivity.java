/*
 * Shows a paged list of news items. onCreate wraps a NewsFlashAdapter in an
 * EndlessRecyclerViewAdapter and requests page one. When the endless adapter asks for more,
 * getData(true) runs unless a request is still pending. Each response fills the shared newsList
 * that the adapter reads and then notifies it. The loading flag and pageNum keep requests one at a
 * time and pages in order. Tapping a row records a read and opens the detail screen.
 */
package com.brivalio.hdsec.apply;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.apply.adapter.NewsFlashAdapter;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.NewFlashBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFlashActivity extends BaseActivity implements EndlessRecyclerViewAdapter.RequestToLoadMoreListener {
	@BindView(R.id.rv)
	RecyclerView rv;
	private LinearLayoutManager layoutManager;
	private NewsFlashAdapter adapter;
	private EndlessRecyclerViewAdapter endlessAdapter;
	/**
	 * This is the same list object the adapter holds, so clearing or appending here changes the
	 * rows after notifyDataSetChanged.
	 */
	private List<NewFlashBean.DataBean> newsList = new ArrayList<>();
	/**
	 * True while a page request is pending, and onLoadMoreRequested ignores calls while it is set.
	 */
	private boolean loading = false;

	private int pageNum = 1;

	/**
	 * With loadMore false, pageNum resets to 1 and the callback replaces the list. With loadMore
	 * true, pageNum advances (for example from 2 to 3) and the results are appended. Every request
	 * asks for 10 items.
	 */
	private void getData(final boolean loadMore) {
		showLoading();
		loading = true;
		if (loadMore) {
			pageNum++;
		} else {
			pageNum = 1;
		}
		// Captured so the callback knows whether this response was for page one, even if the
		// pageNum field changes later.
		final int currentPage = pageNum;
		Map<String, String> aFinalHttpParams = new HashMap<>();
		aFinalHttpParams.put("pageNum", String.valueOf(pageNum));
		aFinalHttpParams.put("pageSize", "10");
		new ApiClient<NewFlashBean>().postMapWithCallback("http://api.example:8080/hdsec/app/sendMessage/getFirstPageSendMessageListByPage", aFinalHttpParams, new
				ApiClient.ResultCallback<NewFlashBean>() {
					@Override
					public void onSuccess(NewFlashBean flash) {
						dismissLoading();
						if (!loadMore) {
							newsList.clear();
						}
						if (flash != null && flash.data != null && flash.data.size() > 0) {
							// Only the first item id of page one is stored, under
							// key_new_flash_id.
							if(currentPage == 1){
								PrefStore.getInstance().putValue("key_new_flash_id", flash.data.get(0).id);
							}
							newsList.addAll(flash.data);
							// Passing true tells the endless adapter that more pages may still be
							// requested.
							endlessAdapter.onDataReady(true);
						} else {
							if(pageNum > 1){
								// No more pages: loading stays set so no further page is requested
								endlessAdapter.onDataReady(false);
								return;
							}else {
								ToastUtil.getInstance().showToast(NewsFlashActivity.this, "没有数据");
								endlessAdapter.onDataReady(true);
							}

						}
						adapter.notifyDataSetChanged();
						loading = false;
					}

					@Override
					public void onError(String code, String e) {
						dismissLoading();
						// A failed later page stops the endless adapter and leaves loading set.
						// Only a failed first page clears loading.
						if(pageNum > 1){
							endlessAdapter.onDataReady(false);
						}else {
							ToastUtil.getInstance().showToast(NewsFlashActivity.this, "没有数据");
							endlessAdapter.onDataReady(true);
							loading = false;
						}

					}
				}, NewFlashBean.class);
	}

	private void init() {
		layoutManager = new LinearLayoutManager(this);
		rv.setLayoutManager(layoutManager);
		adapter = new NewsFlashAdapter(newsList);
		// The endless wrapper is the adapter actually set on rv. Its last argument routes
		// load-more requests back to this activity.
		endlessAdapter = new EndlessRecyclerViewAdapter(this, adapter, this);
		rv.setAdapter(endlessAdapter);
	}

	private void setListener() {
		// position is the row holder's adapter position, used directly as an index into newsList.
		adapter.setListener(position -> {
			NewFlashBean.DataBean bean = newsList.get(position);
			// Records a read of this item before the detail screen opens. The value 3 is passed
			// through as given.
			CommonUtils.addReadCount(newsList.get(position).id, 3);
			Intent intent = new Intent(NewsFlashActivity.this, NewsFlashDetailActivity.class);
			intent.putExtra("id", newsList.get(position).id);
			intent.putExtra("url", bean.articleUrl);
			intent.putExtra("showActionbar", true);
			intent.putExtra("showDialog", false);
			intent.putExtra("title", newsList.get(position).title);
			startActivity(intent);
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_flash);
		// init must run before setListener and getData because both use adapter and
		// endlessAdapter.
		init();
		setListener();
		getData(false);
		setTitleText("小蜜快报");
		insertLog("应用", "小蜜快报");
	}

	// Called by the endless adapter when the next page should be loaded
	@Override
	public void onLoadMoreRequested() {
		if (!loading) {
			getData(true);
		}
	}
}

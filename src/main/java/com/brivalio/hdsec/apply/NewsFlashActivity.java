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

import java.util.ArrayList;
import java.util.List;

public class NewsFlashActivity extends BaseActivity implements com.rockerhieu.rvadapter.endless.a.b {
	@BindView(R.id.rv)
	RecyclerView rv;
	private LinearLayoutManager layoutManager;
	private NewsFlashAdapter adapter;
	private com.rockerhieu.rvadapter.endless.a endlessAdapter;
	private List<NewFlashBean.DataBean> newsList = new ArrayList<>();
	private boolean loading = false;

	private int pageNum = 1;

	private void getData(final boolean loadMore) {
		showLoading();
		loading = true;
		if (loadMore) {
			pageNum++;
		} else {
			pageNum = 1;
		}
		final int currentPage = pageNum;
		net.tsz.afinal.e.b aFinalHttpParams = new net.tsz.afinal.e.b();
		aFinalHttpParams.a("pageNum", String.valueOf(pageNum));
		aFinalHttpParams.a("pageSize", "10");
		new ApiClient<NewFlashBean>().postMapWithCallback("http://api.example:8080/hdsec/app/sendMessage/getFirstPageSendMessageListByPage", aFinalHttpParams, new
				ApiClient.ResultCallback<NewFlashBean>() {
					@Override
					public void onSuccess(NewFlashBean flash) {
						dismissLoading();
						if (!loadMore) {
							newsList.clear();
						}
						if (flash != null && flash.data != null && flash.data.size() > 0) {
							if(currentPage == 1){
								PrefStore.getInstance().putValue("key_new_flash_id", flash.data.get(0).id);
							}
							newsList.addAll(flash.data);
							endlessAdapter.a(true);
						} else {
							if(pageNum > 1){
								// No more pages: loading stays set so no further page is requested
								endlessAdapter.a(false);
								return;
							}else {
								ToastUtil.getInstance().showToast(NewsFlashActivity.this, "没有数据");
								endlessAdapter.a(true);
							}

						}
						adapter.notifyDataSetChanged();
						loading = false;
					}

					@Override
					public void onError(String code, String e) {
						dismissLoading();
						if(pageNum > 1){
							endlessAdapter.a(false);
						}else {
							ToastUtil.getInstance().showToast(NewsFlashActivity.this, "没有数据");
							endlessAdapter.a(true);
							loading = false;
						}

					}
				}, NewFlashBean.class);
	}

	private void init() {
		layoutManager = new LinearLayoutManager(this);
		rv.setLayoutManager(layoutManager);
		adapter = new NewsFlashAdapter(newsList);
		endlessAdapter = new com.rockerhieu.rvadapter.endless.a(this, adapter, this);
		rv.setAdapter(endlessAdapter);
	}

	private void setListener() {
		adapter.setListener(position -> {
			NewFlashBean.DataBean bean = newsList.get(position);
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
		init();
		setListener();
		getData(false);
		setTitleText("小蜜快报");
		insertLog("应用", "小蜜快报");
	}

	// Called by the endless adapter when the next page should be loaded
	@Override
	public void a() {
		if (!loading) {
			getData(true);
		}
	}
}

/*
 * Lists the user's past questionnaires in pages of 20. onCreate wraps a TrainWJAdapter in an
 * EndlessRecyclerViewAdapter and loads the first page. The endless adapter's load-more callback
 * requests the next page unless loading is set. Tapping an item only shows a notice.
 */
package com.brivalio.hdsec.train;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.TrainNXExamBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.train.adapter.TrainWJAdapter;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问卷列表
 */
public class TrainWJActivity extends BaseActivity {
  @BindView(R.id.rv)
  RecyclerView rv;

  private TrainWJAdapter adapter;
  private EndlessRecyclerViewAdapter endlessAdapter;
  private List<TrainNXExamBean.DataEntity> dataList = new ArrayList<>();
  private boolean loading = false;
  private int pageNum = 1;

  /**
   * When isFresh is true, the next page is requested; when false, the list is cleared and loading
   * restarts at page 1. For example, the call from onCreate asks for page 1, and the first
   * load-more asks for page 2.
   */
  private void getData(boolean isFresh)
  {
    loading = true;
    showLoading();
    if (isFresh)
    {
      pageNum++;
    }
    else {
      dataList.clear();
      pageNum = 1;
    }
    net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
    params.put("userId", PrefStore.getInstance().get("key_userid"));
    params.put("customerId", PrefStore.getInstance().get("key_customerid"));
    params.put("pageNum", String.valueOf(pageNum));
    params.put("pageSize", "20");
    new ApiClient<TrainNXExamBean>().postWithCallback("http://server.example:8080/hdsec/api/training/listHistoryQuestionnaire", params, new ApiClient.ResultCallback<TrainNXExamBean>() {
      @Override
      public void onSuccess(TrainNXExamBean bean) {
        dismissLoading();
        // A non-empty page is appended and more stays allowed. A missing or empty data list tells
        // the endless adapter to stop asking for more.
        if(bean.data != null && bean.data.size() > 0) {
          dataList.addAll(bean.data);
          adapter.notifyDataSetChanged();
          endlessAdapter.onDataReady(true);
        } else {
          endlessAdapter.onDataReady(false);
        }
        loading = false;
      }

      @Override
      public void onError(String errorNo, String strMsg) {
        dismissLoading();
        // A failed request also stops further load-more, but keeps the rows already shown.
        endlessAdapter.onDataReady(false);
        loading = false;
      }
    }, TrainNXExamBean.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.train_activity_wj);
    setTitleText("我的问卷");
    rv.setLayoutManager(new LinearLayoutManager(this));
    adapter = new TrainWJAdapter(dataList);
    // Checking loading means that scrolling to the end during a request does not fire a second
    // one.
    endlessAdapter = new EndlessRecyclerViewAdapter(this, adapter, () -> {
      if(!loading) {
        getData(true);
      }
    });
    rv.setAdapter(endlessAdapter);
    getData(false);
    // Items never open a detail screen; a tap only shows a notice.
    adapter.setMyItemOnclickListener(position -> {
      toast("暂不提供查看详情！");
    });
  }
}

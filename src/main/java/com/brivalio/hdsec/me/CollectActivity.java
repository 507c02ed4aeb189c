/*
 * Shows the user's saved training items as a paged list that can be searched, filtered by source
 * type and bulk-deleted. getData is the single loader: a refresh resets to page 1 and clears
 * dataList, while load-more appends the next page of 20. Every reload, whether from a search, a
 * radio change, a cleared search box or a deletion, goes back through getData(false). The keyword
 * and the checked radio button are read when a request is built. The loading flag and requestSeq
 * keep overlapping requests from corrupting the list. Selection mode, toggled by the menu, shows
 * the bottom bar used for deleting.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.TrainYSSearchBean;
import com.brivalio.hdsec.me.adapter.CollectAdapter;
import com.brivalio.hdsec.train.TrainDataDetailActivity;
import com.brivalio.hdsec.train.TrainMaterialActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity {

    /**
     * Backing list shared with collectAdapter by reference, so changes here show after
     * notifyDataSetChanged. A refresh empties it and each page response is appended.
     */
    private List<TrainYSSearchBean.DataEntity> dataList = new ArrayList<>();

    /**
     * Wraps collectAdapter and calls back for the next page when the end of the list is reached.
     * onDataReady tells it whether to keep offering more.
     */
    private com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter endlessAdapter;

    /**
     * True while a list request is in flight, so the load-more callback does not start a second
     * page request on top of it.
     */
    private boolean loading = false;

    /**
     * Incremented for every list request, so only the latest request's response is applied.
     */
    private int requestSeq = 0;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_nodata)
    TextView tvNodata;

    private CollectAdapter collectAdapter;


    @BindView(R.id.llyt_bottom)
    LinearLayout llytBottom;

    @BindView(R.id.et_search)
    EditText etSearch;
    /**
     * Page requested last. It is 1 after a refresh, and each load-more raises it by one, so 1
     * becomes 2 and then 3.
     */
    private int pageNum = 1;
    /**
     * Search term last applied to the list. An empty value means no keywords parameter is sent.
     */
    private String keyword = "";

    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rb_all)
    RadioButton rbAll;
    @BindView(R.id.rb_one)
    RadioButton rbOne;
    @BindView(R.id.rb_two)
    RadioButton rbTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        setTitleText("我的收藏");
        rv.setLayoutManager(new LinearLayoutManager(this));
        collectAdapter = new CollectAdapter(dataList);
        // The load-more callback is skipped while loading is set. Otherwise repeated end-of-list
        // triggers could skip page numbers or duplicate rows.
        endlessAdapter = new com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter(CollectActivity.this, collectAdapter, () -> {
            //加载数据
            if (!loading){
                getData(true);
            }
        });
        rv.setAdapter(endlessAdapter);

        getData(false);
        showMenuText("编辑");;

        setListener();

    }

    /**
     * When isloadmore is false the page is reset and the list is cleared before the request, so
     * the response replaces the old content instead of adding to it.
     */
    private void getData(boolean isloadmore) {

        if (isloadmore){
            pageNum = pageNum + 1;
        }else {
            pageNum = 1;
            dataList.clear();
        }


        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        if (!CommonUtils.isEmptyOrNull(keyword)){
            params.put("keywords",keyword);
        }
        // The rb_one tab sends sourceType "0" and rb_two sends "2". The all tab sends no
        // sourceType, so the server is not filtered by type.
        if (rg.getCheckedRadioButtonId() == R.id.rb_one) {
            params.put("sourceType", "0");//企业内训
        }
        if (rg.getCheckedRadioButtonId() == R.id.rb_two) {
            params.put("sourceType", "2");
        }
        params.put("pageSize", "20");
        params.put("pageNum", String.valueOf(pageNum));

        showLoading();
        loading = true;
        // Captures this request's number. A response whose seq no longer matches requestSeq
        // belongs to a superseded request and is dropped.
        final int seq = ++requestSeq;
        new ApiClient<TrainYSSearchBean>()
                .postWithCallback("http://server.example:8080/hdsec/api/training/getMyCollect",
                        params, new ApiClient.ResultCallback<TrainYSSearchBean>() {
                            @Override
                            public void onSuccess(TrainYSSearchBean data) {
                                // A stale response returns before dismissLoading and before
                                // clearing loading. Those steps are left to the newest request's
                                // callback.
                                if (seq != requestSeq) {
                                    return;
                                }
                                dismissLoading();
                                dataList.addAll(data.data);
                                collectAdapter.notifyDataSetChanged();
                                loading = false;
                                // The empty-state text depends on context: a keyword search with
                                // no hits, an empty all tab, or an empty single category each get
                                // their own message.
                                if (dataList.size() <= 0){
                                    if (CommonUtils.isEmptyOrNull(keyword)){
                                        if (rg.getCheckedRadioButtonId() == R.id.rb_all){
                                            tvNodata.setText("您尚未添加收藏");
                                        }else {
                                            tvNodata.setText("您尚未添加该分类收藏");
                                        }

                                    }else {
                                        tvNodata.setText("搜索无结果");
                                    }
                                    tvNodata.setVisibility(View.VISIBLE);
                                }else {
                                    tvNodata.setVisibility(View.GONE);
                                }
                                // An empty page signals the end of the data. A page with 0 items
                                // stops further load-more calls, while any non-empty page lets the
                                // adapter ask again.
                                endlessAdapter.onDataReady(data.data.size() > 0);
                            }

                            @Override
                            public void onError(String status, String errorMsg) {
                                dismissLoading();
                                if (dataList.size() <= 0){
                                    tvNodata.setVisibility(View.VISIBLE);
                                }else {
                                    tvNodata.setVisibility(View.GONE);
                                }
                                // On failure, load-more is stopped. The empty view is shown only
                                // if nothing was loaded before.
                                endlessAdapter.onDataReady(false);
                                loading = false;
                            }
                        }, TrainYSSearchBean.class);

    }

    private void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //为空时 恢复
                if (!CommonUtils.isEmptyOrNull(keyword) && CommonUtils.isEmptyOrNull(etSearch.getText().toString())){
                    keyword = "";
                    collectAdapter.clear();
                    getData(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The IME search action reloads only when the text differs from the applied
                // keyword. Pressing search again on the same term does nothing, but still consumes
                // the action by returning true.
                if (!etSearch.getText().toString().equals(keyword)){
                    keyword = etSearch.getText().toString();
                    collectAdapter.clear();
                    getData(false);
                }
                return true;
            }

            return false;
        });
        collectAdapter.setMyOnItemClickListener(position -> {
            Intent intent = new Intent();

            // Source type "0", "1" or "2" picks the title for the next screen. Any other value
            // leaves the title extra unset.
            if ("0".equals(dataList.get(position).sourceType)) {
                intent.putExtra("title", "企业内训");
            } else if ("1".equals(dataList.get(position).sourceType)) {
                intent.putExtra("title", "执业药师");
            }else  if ("2".equals(dataList.get(position).sourceType)) {
                intent.putExtra("title", "线上课堂");
            }
            intent.putExtra("collectType",dataList.get(position).sourceType);
            intent.putExtra("isNx","0".equals(dataList.get(position).sourceType));//0 内训
            // A null mType is treated as empty and falls into default. "pdf" opens the detail
            // screen with content. "video" opens the material screen with type 0. Everything else
            // opens it with type 1.
            switch (dataList.get(position).mType == null? "" : dataList.get(position).mType) {

                case "pdf":
                    intent.setClass(CollectActivity.this, TrainDataDetailActivity.class);
                    intent.putExtra("id", dataList.get(position).id);
                    intent.putExtra("name", dataList.get(position).name);
                    intent.putExtra("content", dataList.get(position).content);
                    intent.putExtra("isPublished",dataList.get(position).isPublished);
                    break;
                case "video":
                    // A video whose playFlag is "0" only shows a toast. Returning here skips both
                    // addReadCount and startActivity.
                    if ("0".equals(dataList.get(position).playFlag)) {
                        ToastUtil.getInstance().showToast(getContext(),"该视频已过期 \n 请等待下一次开放");
                        return;
                    }
                    intent.setClass(CollectActivity.this, TrainMaterialActivity.class);
                    intent.putExtra("id", dataList.get(position).id);
                    intent.putExtra("type", 0);
                    intent.putExtra("name", dataList.get(position).name);
                    intent.putExtra("isPublished",dataList.get(position).isPublished);
                    break;
                default:
                    intent.setClass(CollectActivity.this, TrainMaterialActivity.class);
                    intent.putExtra("id", dataList.get(position).id);
                    intent.putExtra("type", 1);
                    intent.putExtra("name", dataList.get(position).name);
                    intent.putExtra("isPublished",dataList.get(position).isPublished);
                    break;
            }
            CommonUtils.addReadCount(dataList.get(position).id, 1);
            startActivity(intent);

        });

        // Any tab change restarts from page 1 with the new sourceType filter, because getData
        // reads the checked button when building params.
        rg.setOnCheckedChangeListener((radioGroup, i) -> {
            collectAdapter.clear();
            getData(false);
        });
    }




    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // toggleSelectionMode returns the new mode. When it is true, the menu offers cancel and
        // the bottom bar is shown. Otherwise the list returns to normal mode and the bar is
        // hidden.
        if (collectAdapter.toggleSelectionMode()) {
            //切换操作模式
            showMenuText("取消");
            llytBottom.setVisibility(View.VISIBLE);
        } else {
            showMenuText("编辑");
            llytBottom.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.search_button, R.id.delete_all_button, R.id.delete_selected_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                if (!etSearch.getText().toString().equals(keyword)){
                    keyword = etSearch.getText().toString();
                    getData(false);
                }
                break;
            // Deleting everything needs confirmation in a dialog. Only the confirming button,
            // which passes isClick as true, sends the request.
            case R.id.delete_all_button:
                new HdsecDialog(this).showDialogWithButtons("提示"
                        , "确认是否删除所有收藏内容？"
                        , "确定"
                        , "取消"
                        , isClick -> {
                            if (isClick){
                                deleteCollects(true);
                            }
                        });
                break;
            case R.id.delete_selected_button:
                deleteCollects(false);
                break;
        }
    }

    /**
     * Tapping a tab area just checks its radio button. The RadioGroup listener then performs the
     * reload.
     */
    @OnClick({R.id.all_tab, R.id.one_tab, R.id.two_tab})
    public void switchShow(View v) {
        switch (v.getId()) {
            case R.id.all_tab:
                rbAll.setChecked(true);
                break;
            case R.id.one_tab:
                rbOne.setChecked(true);
                break;
            case R.id.two_tab:
                rbTwo.setChecked(true);
                break;
        }
    }

    private void deleteCollects(boolean isDeleteAll){
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("isDeleteAll", String.valueOf(isDeleteAll));
        // Delete-all carries the same sourceType filter as the current tab. On the all tab no type
        // is sent.
        if (isDeleteAll){
            if (rg.getCheckedRadioButtonId() == R.id.rb_one) {
                params.put("sourceType", "0");//企业内训
            }
            if (rg.getCheckedRadioButtonId() == R.id.rb_two) {
                params.put("sourceType", "2");
            }
        }

        // Deleting the selection needs at least one chosen item. Selected positions map to ids in
        // dataList and are joined with commas, so positions 0 and 3 with ids a and d give "a,d".
        if (!isDeleteAll){
            if (collectAdapter.getSelectedPositions().size() <= 0){
                toast("请至少选择一个");
                return;
            }
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < collectAdapter.getSelectedPositions().size(); i++){
                sb.append(dataList.get(collectAdapter.getSelectedPositions().get(i)).id);
                if (i < collectAdapter.getSelectedPositions().size() - 1){
                    sb.append(",");
                }
            }

            params.put("ids", sb.toString());
        }

        showLoading();
        new ApiClient<BaseResult2>()
                .postWithCallback("http://server.example:8080/hdsec/api/training/deleteCollects",
                        params, new ApiClient.ResultCallback<BaseResult2>() {
                            @Override
                            public void onSuccess(BaseResult2 data) {
                                toast("删除成功");
                                // After deletion the list reloads from page 1. menuOnClick is then
                                // called to flip selection mode and update the menu text and
                                // bottom bar.
                                collectAdapter.clear();
                                getData(false);
                                menuOnClick();
                            }

                            @Override
                            public void onError(String status, String errorMsg) {
                                dismissLoading();
                                toast("删除失败");
                            }
                        }, BaseResult2.class);
    }
}

/*
 * Lists training materials filtered by a search keyword and by a two-level category chosen in a
 * popup, loading results ten per page. onCreate attaches the adapter to dataList, then
 * loadClassify fetches the categories, builds the popup and triggers the first getData(true). Each
 * filter change (search action, cleared text, category or subcategory tap) resets and reloads
 * through getData(true). Scrolling to the last row while noMoreData is false fetches the next page
 * through getData(false). Row taps open a detail or material screen chosen by the item's mType.
 */
package com.brivalio.hdsec.train;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.TrainNXClassifyBean;
import com.brivalio.hdsec.bean.TrainYSSearchBean;
import com.brivalio.hdsec.train.adapter.TrainCategoryAdapter;
import com.brivalio.hdsec.train.adapter.TrainSearchAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学中心搜索
 */
public class TrainYSSearchActivity extends BaseActivity {
    /**
     * Read from the "type" intent extra, defaulting to 0; search() only uses it to choose which
     * log text it records.
     */
    private int type;//0为药学类，其它为中药学类
    @BindView(R.id.lv) ListView lv;
    @BindView(R.id.et_search) EditText etSearch;
    @BindView(R.id.iv_classify) ImageView ivClassify;
    private TrainSearchAdapter adapter;
    /**
     * Backing list shared with the adapter: getData clears it on a reset, the callbacks append
     * each page to it, and row clicks index into it by list position.
     */
    private List<TrainYSSearchBean.DataEntity> dataList = new ArrayList<>();
    private PopupWindow classifyPopup;
    /**
     * The first-level click handler treats row 0 as the intent's catId and row i as
     * classifyList.get(i - 1), so this list and classifyList are read with that offset.
     */
    private List<String> classifyNames = new ArrayList<>();
    private List<String> subClassifyNames = new ArrayList<>();
    private TrainCategoryAdapter classifyAdapter;
    private TrainCategoryAdapter subClassifyAdapter;
    private List<TrainNXClassifyBean.DataBean> classifyList = new ArrayList<>();
    /**
     * Sent as refCat when non-empty; starts as the intent's catId and is replaced when a
     * first-level row is picked.
     */
    private String classifyId;//一级分类id
    /**
     * Sent as catId when non-empty; set to null whenever the first-level selection changes or
     * subcategory row 0 is picked.
     */
    private String subCatId;//二级分类id
    /**
     * 1-based page index: reset to 1 on a reload and incremented before each next-page request.
     */
    private int pageNum = 1;
    /**
     * Set when a later page comes back empty or fails, which stops scroll-triggered loads until
     * the next getData(true).
     */
    private boolean noMoreData = false;
    private String keywords;

    /**
     * 获取数据
     */
    private void getData(boolean action) {
        // true starts again from page 1 with an empty list so results from different filters never
        // mix; false asks for the next page. Example: after two pages pageNum is 2, so a scroll to
        // the bottom requests page 3, while a new search puts it back to 1.
        if (action) {
            //重新加载数据
            pageNum = 1;
            dataList.clear();
            noMoreData = false;
        } else {
            pageNum ++;
        }
        showLoading();
        // Optional filters are added only when non-empty, so the request always carries customerId
        // and paging plus whichever of refCat, catId and keywords are set.
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        String url = "http://server.example:8080/app/api/training/listMaterialByCatId";
        if (!CommonUtils.isEmptyOrNull(classifyId)) {
            params.put("refCat", classifyId);
        }
        if (!CommonUtils.isEmptyOrNull(subCatId)) {
            params.put("catId", subCatId);
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        if (!CommonUtils.isEmptyOrNull(keywords)) {
            params.put("keywords", keywords);
        }
        new ApiClient<TrainYSSearchBean>().postWithCallback(url, params, new ApiClient.ResultCallback<TrainYSSearchBean>() {
            @Override
            public void onSuccess(TrainYSSearchBean trainYSResultBean) {
                // An empty page means the end of the list when rows already exist; on an empty
                // first page a keyword search shows an empty view and an unfiltered load shows a
                // toast.
                if (trainYSResultBean.data.size() <= 0) {
                    if (dataList.size() > 0) {
                        //没有更多数据
                        noMoreData = true;
                    } else {
                        if (!CommonUtils.isEmptyOrNull(keywords)) {
                            setEmptyView(lv, "搜索无结果", R.mipmap.ic_data_is_empty);
                        } else {
                            ToastUtil.getInstance().showToast(TrainYSSearchActivity.this, "暂无数据");
                        }
                    }
                }
                dataList.addAll(trainYSResultBean.data);
                adapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Errors are treated like an empty page: with rows present further paging stops,
                // otherwise the same empty view or toast is shown.
                if (dataList.size() > 0) {
                    //没有更多数据
                    noMoreData = true;
                } else {
                    if (!CommonUtils.isEmptyOrNull(keywords)) {
                        setEmptyView(lv, "搜索无结果", R.mipmap.ic_data_is_empty);
                    } else {
                        ToastUtil.getInstance().showToast(TrainYSSearchActivity.this, "暂无数据");
                    }
                }
                dismissLoading();
            }
        }, TrainYSSearchBean.class);
    }

    private void setListener() {
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling stops with the last adapter row visible. For example,
                // with 10 rows this happens when the last visible position is 9, which equals
                // count - 1.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    //获取更多
                    if (!noMoreData) {
                        getData(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                intent.putExtra("title", "执业药师");
                intent.putExtra("collectType", "1");//类型
                // A null mType becomes "" because switching on a null String throws
                // NullPointerException; "" falls to the default branch.
                switch (dataList.get(position).mType == null ? "" : dataList.get(position).mType) {
                    case "pdf"://文档
                        intent.setClass(TrainYSSearchActivity.this, TrainDataDetailActivity.class);
                        intent.putExtra("id", dataList.get(position).id);
                        intent.putExtra("name", dataList.get(position).name);
                        intent.putExtra("content", dataList.get(position).content);
                        intent.putExtra("isPublished", dataList.get(position).isPublished);
                        break;

                    case "video"://视频
                        // A playFlag of "0" returns early, so neither the read count below nor the
                        // activity launch happens.
                        if ("0".equals(dataList.get(position).playFlag)) {
                            // 视频过期，无法播放
                            ToastUtil.getInstance().showToast(TrainYSSearchActivity.this.getContext(), "该视频已过期 \n 请等待下一次开放");
                            return;
                        }
                        intent.setClass(TrainYSSearchActivity.this, TrainMaterialActivity.class);
                        intent.putExtra("id", dataList.get(position).id);
                        // TrainMaterialActivity gets type 0 from this branch and type 1 from the
                        // default branch.
                        intent.putExtra("type", 0);//0视频
                        intent.putExtra("name", dataList.get(position).name);
                        intent.putExtra("isPublished", dataList.get(position).isPublished);
                        break;
                    //其它资料
                    default:
                        intent.setClass(TrainYSSearchActivity.this, TrainMaterialActivity.class);
                        intent.putExtra("id", dataList.get(position).id);
                        intent.putExtra("type", 1);//1其它
                        intent.putExtra("name", dataList.get(position).name);
                        intent.putExtra("isPublished", dataList.get(position).isPublished);
                        break;
                }
                // Reached by the pdf branch, by a video whose playFlag is not "0", and by the
                // default branch, each before the screen starts.
                CommonUtils.addReadCount(dataList.get(position).id, 1);
                startActivity(intent);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action runs search(); other actions return false so the
                // system handles them.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable editable) {
                // Non-empty text shows the delete icon. Emptied text reloads only if a keyword was
                // active, so clearing an already-unused field sends no extra request.
                if (etSearch.getText().length() > 0) {
                    findViewById(R.id.iv_del).setVisibility(View.VISIBLE);
                } else {
                    //清除掉关键字，恢复数据
                    if (!CommonUtils.isEmptyOrNull(keywords)) {
                        keywords = "";
                        getData(true);
                    }
                    findViewById(R.id.iv_del).setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // setText("") runs afterTextChanged synchronously, which does the reload while
                // keywords still holds the old value; keywords is cleared only after that.
                etSearch.setText("");
                keywords = "";
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, if the focused view is an EditText and the touch lands outside it,
        // the keyboard is hidden. The event is still passed on as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @OnClick({R.id.iv_classify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_classify:
                // classifyPopup stays null until categories load with at least one entry, so until
                // then the icon does nothing.
                if (classifyPopup != null) {
                    if (classifyPopup.isShowing()) {
                        classifyPopup.dismiss();
                    } else {
                        // The -15dp x offset shifts the popup left of the icon.
                        classifyPopup.showAsDropDown(ivClassify, DisplayUtil.dp2px(-15f), 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_zyys);
        setTitleText("教学中心");
        type = getIntent().getIntExtra("type", 0);
        // The catId extra is both the initial first-level filter and the value restored when popup
        // row 0 is picked.
        classifyId = getIntent().getStringExtra("catId");
        adapter = new TrainSearchAdapter(dataList);
        lv.setAdapter(adapter);
        // loadClassify issues the first getData(true) itself in every callback path, so onCreate
        // does not load data directly.
        loadClassify();
        setListener();
    }

    @OnClick({R.id.ll_root})
    public void search() {
        keywords = etSearch.getText().toString();
        if (type == 0) {
            insertLog("员工培训-执业药师", "药学类教学中心搜索");
        } else {
            insertLog("员工培训-执业药师", "中药学类教学中心搜索");
        }
        getData(true);
    }

    /**
     * 获取分类
     */
    private void loadClassify() {
        showLoading();
        classifyList.clear();
        // Uses the intent's catId as refCat. The null, empty, success and error paths all end in
        // getData(true), so the first page loads whatever happens to the categories.
        new ApiClient<TrainNXClassifyBean>().postWithCallback("http://server.example:8080/app/api/training/listMaterialType", new net.tsz.afinal.http.AjaxParams("refCat", getIntent().getStringExtra("catId")), new ApiClient.ResultCallback<TrainNXClassifyBean>() {

            @Override public void onSuccess(TrainNXClassifyBean trainNXClassifyBean) {
                if (trainNXClassifyBean == null) {
                    getData(true);
                    return;
                }
                if (trainNXClassifyBean.data != null && trainNXClassifyBean.data.size() > 0) {
                    classifyList.addAll(trainNXClassifyBean.data);
                    for (int index = 0; index < trainNXClassifyBean.data.size(); index ++) {
                        // A category with subcategories shows its count; for example, one with 3
                        // subcategories appears as "name（3）".
                        int size = classifyList.get(index).subCatList == null ? 0 : classifyList.get(index).subCatList.size();
                        if (size > 0) {
                            classifyNames.add(String.format("%s（%s）", trainNXClassifyBean.data.get(index).catName, size));
                        } else {
                            classifyNames.add(trainNXClassifyBean.data.get(index).catName);
                        }

                    }
                    // The popup is built and then closed, so it only appears when the classify
                    // icon is tapped.
                    showClassifyPopup();
                    dismissPopup();
                }
                getData(true);
            }

            @Override public void onError(String errorCode, String errorMessage) {
                LogUtil.logInfo(getClass(), errorMessage);
                dismissPopup();
                getData(true);
            }
        }, TrainNXClassifyBean.class);
    }

    private void showClassifyPopup() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_window_train_classify, null);
        classifyPopup = new PopupWindow(contentView,
                DisplayUtil.dp2px(330f), DisplayUtil.dp2px(400f));
        classifyPopup.setContentView(contentView);
        ListView lvClassify = contentView.findViewById(R.id.lv);
        ListView lvSubClassify = contentView.findViewById(R.id.lv_subcategory);
        classifyAdapter = new TrainCategoryAdapter(classifyNames);
        subClassifyAdapter = new TrainCategoryAdapter(subClassifyNames);
        lvClassify.setAdapter(classifyAdapter);
        lvSubClassify.setAdapter(subClassifyAdapter);
        lvClassify.setOnItemClickListener((adapterView, view, i, l) -> {
            // Tapping the selected row again keeps the popup open only if that row has
            // subcategories to pick from; otherwise it closes without reloading.
            if (i == classifyAdapter.getSelectedPosition()) {
                if (i > 0 && classifyList.get(i - 1).subCatList != null && classifyList.get(i - 1).subCatList.size() > 0) {
                    //有二级分类时保持弹窗
                } else {
                    classifyPopup.dismiss();
                    return;
                }
            } else {
                classifyAdapter.setSelectedPosition(i);
                // Row 0 restores the intent's catId; row i uses classifyList.get(i - 1).id.
                classifyId = i <= 0 ? getIntent().getStringExtra("catId") : classifyList.get(i - 1).id;
                if (i > 0 && classifyList.get(i - 1).subCatList != null && classifyList.get(i - 1).subCatList.size() > 0) {
                    // Subcategory row 0 is selected again and the previous subcategory filter is
                    // cleared until a subcategory is tapped.
                    subCatId = null;
                    subClassifyAdapter.setSelectedPosition(0);
                    // Re-attaching the adapter undoes setAdapter(null) from an earlier pick of a
                    // category without subcategories.
                    lvSubClassify.setAdapter(subClassifyAdapter);
                    subClassifyNames.clear();
                    for (int j = 0; j < classifyList.get(i - 1).subCatList.size(); j ++) {
                        subClassifyNames.add(classifyList.get(i - 1).subCatList.get(j).catName);
                    }
                    subClassifyAdapter.notifyDataSetChanged();
                } else {
                    subCatId = null;
                    // A category without subcategories has nothing further to choose, so the
                    // second list is emptied and the popup closes.
                    lvSubClassify.setAdapter(null);
                    classifyPopup.dismiss();
                }
                // Every change of first-level row reloads from page 1 with the new refCat and no
                // catId.
                getData(true);
            }
        });
        lvSubClassify.setOnItemClickListener((adapterView, view, i, l) -> {
            if (i == subClassifyAdapter.getSelectedPosition()) {
                classifyPopup.dismiss();
                return;
            }
            subClassifyAdapter.setSelectedPosition(i);
            classifyPopup.dismiss();
            // Row 0 clears catId; row i uses subCatList index i - 1 of the selected category, for
            // example row 2 → second subcategory. Here too the first-level position is offset by
            // one.
            subCatId = i <= 0 ? null : classifyList.get(classifyAdapter.getSelectedPosition() - 1).subCatList.get(i - 1).id;
            getData(true);
        });
        // Touches that reach the content view itself rather than its lists close the popup.
        classifyPopup.getContentView().setOnTouchListener((view, motionEvent) -> {
            classifyPopup.dismiss();
            return true;
        });
        // A background, outside touch and focus together let a tap outside the popup or the back
        // key dismiss it.
        classifyPopup.setBackgroundDrawable(new BitmapDrawable());
        classifyPopup.setOutsideTouchable(true);
        classifyPopup.setFocusable(true);
    }

    /**
     * The null check lets loadClassify's error path call this before any popup exists.
     */
    public void dismissPopup() {
        if (classifyPopup != null) {
            classifyPopup.dismiss();
        }
    }

    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns false when nothing is focused or the focus is not an EditText, so the keyboard
        // is left as it is.
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // A touch on an edge also counts as outside. For example, an EditText at left 20 with
            // width 300 gives right 320, so x = 320 returns true.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token is skipped. HIDE_NOT_ALWAYS leaves the keyboard open if it was explicitly
        // forced open.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}

/*
 * Shows a paged list of training materials from the server and lets the user narrow it by keyword,
 * sort order and a two-level category popup. Every filter change calls getData(false), which
 * resets to page one and empties the list, while reaching the end of the list calls getData(true)
 * for the next page. Each request carries a sequence number, so only the newest response updates
 * the list, the loading flag and the empty-state text. Categories are fetched once at creation,
 * and the popup is built only when they arrive. Its selections set topCatId and subCatId, which
 * getData reads when building the request.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.TrainNXClassifyBean;
import com.brivalio.hdsec.bean.TrainYSSearchBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.train.adapter.TrainCategoryAdapter;
import com.brivalio.hdsec.train.adapter.TrainDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 学堂(包括培训资料)
 */
public class TrainDataActivity extends BaseActivity {
    /**
     * Returns one page of materials. The filters, sort and paging are built in getData.
     */
    private static final String URL_ALL_DEVELOP_MATERIALS = "http://api.example:8080/hdsec/api/training/listMaterial";// 资料列表
    /**
     * Returns the top-level categories, each with an optional subCatList of children. It is posted
     * with no parameters.
     */
    private static final String URL_SKILL_CATEGORY = "http://api.example:8080/hdsec/api/training/listSalesSkillsCat";// 分类列表

    /**
     * Holds every page loaded for the current filters. getData empties it on a fresh load and each
     * successful response appends one page.
     */
    private List<TrainYSSearchBean.DataEntity> materials= new ArrayList<>();//培训资料列表
    private TrainDataAdapter adapter;//培训资料适配器
    /**
     * Wraps adapter and asks for the next page when the end is reached. The boolean passed to
     * onDataReady says whether to keep appending.
     */
    private com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter endlessAdapter;
    /**
     * Set before each request and cleared by the newest request's callback, so the load-more
     * callback cannot start a second page while one is pending.
     */
    private boolean loading;//正在加载
    /**
     * Incremented once per request. A callback whose captured number differs has been overtaken,
     * so an old page cannot be appended after a reset.
     */
    private int requestSeq;// 最新一次资料请求的序号
    private int page = 1;
    /**
     * Last sort id acted on, so a checked-change event for the same id does not reload.
     */
    private int checkedSortId;// 当前排序方式的选中ID

    private PopupWindow categoryPopup;
    /**
     * Empty means no keyword filter. It changes only in search() or when the box is cleared, not
     * on each keystroke.
     */
    private String keyword = "";// 关键字搜索

    /**
     * One label per entry of categories, in the same order.
     */
    private List<String> categoryNames = new ArrayList<>();//分类名字列表
    /**
     * Labels of the children of the selected top-level category. They are refilled on each
     * top-level selection.
     */
    private List<String> subCategoryNames = new ArrayList<>();
    private List<TrainNXClassifyBean.DataBean> categories = new ArrayList<>();//分类列表
    /**
     * Null or empty means no child filter. It is sent as catId.
     */
    private String subCatId;//子目录ID
    /**
     * Null or empty means no top-level filter. It is sent as refCat.
     */
    private String topCatId;
    private TrainCategoryAdapter categoryListAdapter;
    private TrainCategoryAdapter subCategoryListAdapter;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.etSearch)
    EditText etSearch;// 搜索框
    @BindView(R.id.tvNodata)
    TextView tvNodata;// 空数据提示
    @BindView(R.id.ivClassify)
    ImageView ivClassify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_data);
        setTitleText("示例学堂");

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TrainDataAdapter(materials);
        // Runs when the end of the list is reached. The loading check stops overlapping page
        // requests.
        endlessAdapter = new com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter(this, adapter, () -> {
            if (!loading){
                getData(true);
            }
        });
        rv.setAdapter(endlessAdapter);

        loadCategories();
        getData(false);// 获取数据
        setListener();
    }

    /**
     * 加载培训资料，isReload为true时加载下一页
     */
    private void getData(final boolean isReload) {
        // A next-page load keeps the existing items. A fresh load clears the screen at once,
        // before any response arrives.
        if (isReload) {
            page++;// 页数递增
        } else {
            page = 1;// 重置页数
            materials.clear();// 清空数据
            adapter.notifyDataSetChanged();
        }
        final int seq = ++requestSeq;
        int checkedId = rg.getCheckedRadioButtonId();

        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        // rb1 sorts by read count. Any other checked id, including none, sorts by update time.
        if (checkedId == R.id.rb1) {
            params.put("orderField","readNum");
        }else {
            params.put("orderField","update_time");
        }
        // Empty filters are left out of the request rather than sent blank.
        if (!CommonUtils.isEmptyOrNull(keyword)) {
            params.put("keywords", keyword);
        }
        if (!CommonUtils.isEmptyOrNull(topCatId)) {
            params.put("refCat", topCatId);
        }
        if (!CommonUtils.isEmptyOrNull(subCatId)) {
            params.put("catId", subCatId);
        }
        params.put("pageSize", "20");
        params.put("pageNum", String.valueOf(page));

        loading = true;
        showLoading();
        new ApiClient<TrainYSSearchBean>()
                .postWithCallback(URL_ALL_DEVELOP_MATERIALS, params, new ApiClient.ResultCallback<TrainYSSearchBean>() {
                    @Override
                    public void onSuccess(TrainYSSearchBean result) {
                        // A newer getData call has run since this one, so this response neither
                        // touches the list nor clears loading.
                        if (seq != requestSeq) {
                            return;
                        }
                        dismissLoading();
                        materials.addAll(result.data);
                        adapter.notifyDataSetChanged();// 更新数据
                        loading = false;
                        // 无数据
                        if (materials.size() <= 0) {
                            // With no items, a keyword takes precedence over a category for the
                            // message. With neither filter set, whatever text the view already
                            // holds stays.
                            if (!CommonUtils.isEmptyOrNull(keyword)){
                                tvNodata.setText("搜索无结果");
                            }else if(!CommonUtils.isEmptyOrNull(subCatId) || !CommonUtils.isEmptyOrNull(topCatId)){
                                tvNodata.setText("分类下无数据");
                            }

                            tvNodata.setVisibility(View.VISIBLE);
                        } else {
                            tvNodata.setVisibility(View.GONE);
                        }
                        // An empty page stops further appends. Any non-empty page, even a short
                        // one, lets the wrapper ask for another.
                        endlessAdapter.onDataReady(result.data.size() > 0);
                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        if (seq != requestSeq) {
                            return;
                        }
                        dismissLoading();
                        // 无数据
                        if (materials.size() <= 0) {
                            tvNodata.setVisibility(View.VISIBLE);
                        } else {
                            tvNodata.setVisibility(View.GONE);
                        }
                        // Stops further page requests after a failure.
                        endlessAdapter.onDataReady(false);
                        loading = false;
                    }
                }, TrainYSSearchBean.class);

        // These handlers are set again on every getData call. Clicking a label checks its radio
        // button, which reaches the group listener.
        findViewById(R.id.tvSortByTime).setOnClickListener(v -> {
            ((RadioButton) findViewById(R.id.rb0)).setChecked(true);
        });
        findViewById(R.id.tvSortByRead).setOnClickListener(v -> {
            ((RadioButton) findViewById(R.id.rb1)).setChecked(true);
        });
    }

    /**
     * 监听器
     */
    private void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Only emptying the box after a search resets the results. Ordinary typing waits for
            // search().
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 清空搜索的结果
                if (!CommonUtils.isEmptyOrNull(keyword) && CommonUtils.isEmptyOrNull(
                        etSearch.getText().toString())) {
                    // Cleared before getData so the request goes out without keywords.
                    keyword = "";
                    getData(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 搜索（点击键盘搜索）
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // 点击搜索按钮
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning true marks the search action as handled.
                search();
                return true;
            }
            return false;
        });

        // radiogroup切换，排序方式发生改变
        rg.setOnCheckedChangeListener((radioGroup, i) -> {
            if (checkedSortId != i) {
                checkedSortId = i;
                // 获取数据
                getData(false);
            }
        });
        adapter.setMyOnItemClickListener(position -> {
            Intent intent = new Intent();
            intent.putExtra("title","示例学堂");
            intent.putExtra("collectType", "2");
            // A null type becomes empty and falls to the default branch, like any type other than
            // pdf and video.
            switch (materials.get(position).mType == null ? "" : materials.get(position).mType){
                case "pdf":
                    // A pdf item opens the detail screen with its content. A video opens the
                    // material screen with type 0, and any other item opens it with type 1.
                    intent.setClass(this,TrainDataDetailActivity.class);
                    intent.putExtra("id", materials.get(position).id);
                    intent.putExtra("name", materials.get(position).name);
                    intent.putExtra("content", materials.get(position).content);
                    intent.putExtra("isPublished", materials.get(position).isPublished);
                    break;
                case "video":
                    intent.setClass(this, TrainMaterialActivity.class);
                    intent.putExtra("id", materials.get(position).id);
                    intent.putExtra("type", 0);
                    intent.putExtra("name", materials.get(position).name);
                    intent.putExtra("isPublished", materials.get(position).isPublished);
                    break;
                default:
                    intent.setClass(this, TrainMaterialActivity.class);
                    intent.putExtra("id", materials.get(position).id);
                    intent.putExtra("type", 1);
                    intent.putExtra("name", materials.get(position).name);
                    intent.putExtra("isPublished", materials.get(position).isPublished);
                    break;
            }
            startActivity(intent);
            // One read is recorded per tap, after the screen is launched.
            CommonUtils.addReadCount(materials.get(position).id,1);
        });
    }

    /**
     * 请求数据
     */
    @OnClick(R.id.ivSearch)
    public void search() {
        // Searching the same text again does nothing, so repeated presses don't reload.
        if (etSearch.getText().toString().equals(keyword)) {
            return;
        }
        keyword = etSearch.getText().toString();
        getData(false);
    }

    @OnClick(R.id.ivClassify)
    public void showPopup() {
        // The popup exists only after a category reply with at least one entry. Until then the
        // button does nothing.
        if (categoryPopup == null) {
            return;
        }
        categoryPopup.showAsDropDown(ivClassify, DisplayUtil.dp2px(-15.0F), 0);
    }

    private void loadCategories() {
        categories.clear();
        // 请求数据
        new ApiClient<TrainNXClassifyBean>()
                .postWithCallback(URL_SKILL_CATEGORY, null, new ApiClient.ResultCallback<TrainNXClassifyBean>() {
                    @Override
                    public void onSuccess(TrainNXClassifyBean result) {
                        if (result != null && result.data != null && result.data.size() > 0) {
                            categories.addAll(result.data);
                            int subCount = 0;
                            // Appends the child count in full-width parentheses. For example, a
                            // category A with three children becomes A（3）, and one with none keeps
                            // its plain name.
                            for (int i = 0; i < result.data.size(); i++) {
                                subCount = categories.get(i).subCatList == null ? 0 :
                                        categories.get(i).subCatList.size();
                                if (subCount > 0) {// 主目录下有子目录
                                    categoryNames.add(String.format("%s（%s）", result.data.get(i).catName, subCount));
                                } else {// 主目录下无子目录
                                    categoryNames.add(result.data.get(i).catName);
                                }
                            }
                            // Built here because its adapter takes categoryNames, which is only
                            // filled now.
                            showCategoryPopup();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        // A failure is only logged, and the category button then stays inert.
                        LogUtil.logInfo(getClass(), message);
                    }
                }, TrainNXClassifyBean.class);
    }

    private void showCategoryPopup() {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_train_category, null);
        categoryPopup = new PopupWindow(popupView, DisplayUtil.dp2px(330.0F), DisplayUtil.dp2px(400.0F));
        categoryPopup.setContentView(popupView);

        ListView lvCategory = popupView.findViewById(R.id.lvCategory);
        ListView lvSubCategory = popupView.findViewById(R.id.lvSubCategory);
        categoryListAdapter = new TrainCategoryAdapter(categoryNames);
        subCategoryListAdapter = new TrainCategoryAdapter(subCategoryNames);
        lvCategory.setAdapter(categoryListAdapter);
        lvSubCategory.setAdapter(subCategoryListAdapter);

        // Positions are offset by one from categories. Position 0 clears the top-level filter, and
        // position n reads categories.get(n - 1), so position 2 reads categories.get(1).
        lvCategory.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping the selected row again closes the popup, unless that category has children.
            // In that case it stays open for a child pick.
            if (position == categoryListAdapter.getSelectedPosition()) {
                // 已选中且有子目录时保持弹出框
                if (position > 0 && categories.get(position - 1).subCatList != null && categories.get(position - 1).subCatList.size() > 0) {
                    return;
                }
                // 关闭PopupWindow
                categoryPopup.dismiss();
            } else {
                categoryListAdapter.setSelectedPosition(position);

                if (position <= 0){
                    topCatId = null;
                }else {
                    topCatId = categories.get(position - 1).id;
                }


                // If the category has children, the child list is refilled with position 0
                // selected, which means no child filter. If it has none, there is nothing more to
                // pick and the popup closes.
                if (position > 0 && categories.get(position - 1).subCatList != null && categories.get(position - 1).subCatList.size() > 0) {
                    subCatId = null;
                    subCategoryListAdapter.setSelectedPosition(0);
                    // Attached again because the other branch detaches it with setAdapter(null).
                    lvSubCategory.setAdapter(subCategoryListAdapter);
                    subCategoryNames.clear();
                    for (int i = 0; i < categories.get(position - 1).subCatList.size(); i++) {
                        subCategoryNames.add(categories.get(position - 1).subCatList.get(i).catName);
                    }
                    subCategoryListAdapter.notifyDataSetChanged();
                } else {
                    subCatId = null;
                    lvSubCategory.setAdapter(null);
                    // 关闭PopupWindow
                    categoryPopup.dismiss();
                }
                // Reloads on every new top-level choice, whether or not the popup stays open.
                getData(false);
            }
        });

        lvSubCategory.setOnItemClickListener((parent, view, position, id) -> {
            if (position == subCategoryListAdapter.getSelectedPosition()) {
                // 关闭PopupWindow
                categoryPopup.dismiss();
            } else {
                subCategoryListAdapter.setSelectedPosition(position);

                // 关闭PopupWindow
                categoryPopup.dismiss();

                if (position <= 0){
                    subCatId = null;
                }else {
                    // Child positions carry the same offset of one, read from the children of the
                    // selected top-level row. Position 0 clears only catId, and refCat stays set.
                    subCatId = categories.get(categoryListAdapter.getSelectedPosition() - 1).subCatList.get(position-1).id;
                }
                getData(false);
            }
        });

        // 给布局设置一个点击事件，当用户点击布局时关闭PopupWindow
        categoryPopup.getContentView().setOnTouchListener((v, event) -> {
            //销毁弹出框
            categoryPopup.dismiss();
            // Consuming touches that reach the content view itself closes the popup.
            return true;
        });
        // 点击外部或返回键时关闭PopupWindow
        categoryPopup.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background drawable and focusable, this lets a tap outside or the back
        // key dismiss the popup.
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setFocusable(true);
    }
}

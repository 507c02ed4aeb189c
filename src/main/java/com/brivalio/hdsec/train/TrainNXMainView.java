/*
 * Shows a company's internal training list in one of two modes, training materials (mode 0) or
 * exams, with a category popup, a keyword search and, for materials, a three-way radio filter. The
 * constructor picks the list adapter for the mode and calls getData, which fetches the category
 * tree, rebuilds the popup and then loads page one. Category selection, the radio choice, keyword,
 * pageNum and endReached are shared state that loadMaterials and loadExams read on every request.
 * Scrolling to the end fetches the next page, and tapping a row opens a detail activity with the
 * row's fields as extras. onResume repeats the whole category fetch and list reload.
 */
package com.brivalio.hdsec.train;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.TrainChildBean;
import com.brivalio.hdsec.bean.TrainNXClassifyBean;
import com.brivalio.hdsec.bean.TrainNXExamBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.train.adapter.ExamListAdapter;
import com.brivalio.hdsec.train.adapter.TrainCategoryAdapter;
import com.brivalio.hdsec.train.adapter.TrainChildAdapter;
import com.brivalio.hdsec.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Serves as its own click listener, both for the arrow view set up in initViews and for the three
 * label texts bound through the click annotation.
 */
public class TrainNXMainView extends BaseView implements View.OnClickListener {

    /**
     * initViews must run before the mode branch because it assigns listView. Only the adapter for
     * the current mode is created, so childAdapter stays null in exam mode and examAdapter stays
     * null in material mode. That is why onDestroy null-checks and why the listeners test mode
     * before touching an adapter.
     */
    protected TrainNXMainView(Context context, int mode) {
        super(context, R.layout.layout_train_nx_main);
        this.mode = mode;
        initViews();
        // Material mode shows the radio filter and uses thin one-pixel grey dividers between rows.
        if (mode == 0) {
            rg.setVisibility(View.VISIBLE);
            childAdapter = new TrainChildAdapter(childList);
            listView.setAdapter(childAdapter);
            listView.setDivider(new ColorDrawable(0xFFCECECE));
            listView.setDividerHeight(1);
        } else {
            // Exam mode hides the radio filter, since loadExams never reads it, and separates the
            // rows with a 12dp divider.
            rg.setVisibility(View.GONE);
            examAdapter = new ExamListAdapter(examList);
            listView.setAdapter(examAdapter);
            listView.setDivider(new ColorDrawable(0xFFF7F8F8));
            listView.setDividerHeight(DisplayUtil.dp2px(12.0F));
        }
        getData();
        bindListeners();
    }

    /**
     * The radio group's choice becomes the isRedPacket parameter in loadMaterials: the all button
     * omits the parameter, the one button sends "1" and the two button sends "0".
     */
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rb_hb_all)
    RadioButton rbHbAll;
    @BindView(R.id.rb_hb_one)
    RadioButton rbHbOne;
    @BindView(R.id.rb_hb_two)
    RadioButton rbHbTwo;
    @BindView(R.id.tv_hb_all_label)
    TextView tvHbAllLabel;
    @BindView(R.id.tv_hb_one_label)
    TextView tvHbOneLabel;
    @BindView(R.id.tv_hb_two_label)
    TextView tvHbTwoLabel;

    /**
     * Each label only checks its radio button. That fires the group's change listener, which
     * reloads materials in mode 0. The arrow case toggles the category popup, which stays null
     * until the first successful getData, so taps before then do nothing.
     */
    @OnClick({R.id.tv_hb_all_label, R.id.tv_hb_one_label, R.id.tv_hb_two_label})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_text:
                if (categoryPopup != null) {
                    if (categoryPopup.isShowing()) {
                        categoryPopup.dismiss();
                    } else {
                        // Anchors the dropdown under the arrow, shifted 15dp to the left.
                        categoryPopup.showAsDropDown(arrowView, DisplayUtil.dp2px(-15.0F), 0);
                    }
                }
                break;
            case R.id.tv_hb_all_label:
                rbHbAll.setChecked(true);
                break;
            case R.id.tv_hb_one_label:
                rbHbOne.setChecked(true);
                break;
            case R.id.tv_hb_two_label:
                rbHbTwo.setChecked(true);
                break;
        }
    }

    private int mode;// 0 资料，1 考试
    /**
     * Rebuilt by initPopup on every successful getData, so each resume replaces the previous popup
     * and its adapters.
     */
    private PopupWindow categoryPopup;
    private ImageView arrowView;
    private EditText searchInput;
    private ListView listView;

    private List<String> parentNames = new ArrayList<>();
    private List<String> subNames = new ArrayList<>();
    /**
     * Created up front so that loadMaterials and loadExams can read a selected position before the
     * popup exists. initPopup replaces it with a fresh adapter over the same list. The code treats
     * position 0 as no category filter and position p as classifyList entry p-1.
     */
    private TrainCategoryAdapter parentAdapter = new TrainCategoryAdapter(parentNames);
    /**
     * Stays null until initPopup runs; its position 0 likewise means no subcategory, and position
     * s maps to subCatList entry s-1.
     */
    private TrainCategoryAdapter subAdapter;

    private List<TrainNXClassifyBean.DataBean> classifyList = new ArrayList<>();
    private List<TrainChildBean.DATA> childList = new ArrayList<>();
    private List<TrainNXExamBean.DataEntity> examList = new ArrayList<>();
    private TrainChildAdapter childAdapter;
    private ExamListAdapter examAdapter;
    /**
     * One-based page counter shared by both loaders; it is reset to 1 on refresh and raised before
     * each load-more request.
     */
    private int pageNum = 1;
    /**
     * Set once a load-more returns an empty page, which stops the scroll listener from requesting
     * more; any refresh clears it.
     */
    private boolean endReached = false;
    /**
     * Holds the last submitted search text, not the live input, so typing alone changes no request
     * until search runs.
     */
    private String keyword;

    /**
     * Each resume refetches the categories, which rebuilds the popup (resetting the category
     * selection to a new adapter's default) and reloads page one.
     */
    @Override
    public void onResume(int containerID) {
        super.onResume(containerID);
        getData();
    }

    /**
     * Takes a snapshot of the input into keyword, logs the search under the mode's label and
     * reloads from page one with the keyword as a filter.
     */
    @OnClick(R.id.confirm_text)
    public void search() {
        keyword = searchInput.getText().toString();
        if (mode == 0) {
            insertLog("员工培训-企业内训", "搜索培训资料");
            loadMaterials(true);
        } else {
            insertLog("员工培训-企业内训", "搜索内训考试");
            loadExams(true);
        }
    }

    private void bindListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asks for the next page only when scrolling has stopped, the last row is visible
                // and no empty page has been seen. For example, with 10 rows loaded, count is 10,
                // and last visible position 9 triggers a page-2 request.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !endReached) {
                    if (mode == 0)
                        loadMaterials(false);
                    else
                        loadExams(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only material mode handles row taps here; exam rows are handled through the
                // adapter's own listener set further down.
                if (mode == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "企业内训");
                    intent.putExtra("collectType", "0");
                    // A null mType becomes "" because a Java switch on a null String throws
                    // NullPointerException.
                    String mType = childList.get(position).mType == null ? "" : childList.get(position).mType;
                    // A red-packet item is first checked against the server with its start time.
                    // On success the information detail opens; on error a "not started" toast is
                    // shown instead. The read count of type 2 is added right away, whatever the
                    // outcome, and the return skips the normal open path.
                    if ("1".equals(childList.get(position).isRedPacket)) {
                        ApiClient<BaseResult2> client = new ApiClient<>();
                        final TrainChildBean.DATA item = childList.get(position);
                        client.postWithCallback("http://backend.example:8080/app/api/training/verifyStartDate", new AjaxParams("startDate", item.startTimeFmt), new ApiClient.ResultCallback<BaseResult2>() {
                            @Override
                            public void onSuccess(BaseResult2 content) {
                                Intent intent = new Intent(getContext(), TrainNXInformationDetailActivity.class);
                                intent.putExtra("id", item.id);
                                intent.putExtra("name", item.name);
                                intent.putExtra("content", item.content);
                                intent.putExtra("joinStatus", item.joinStatus);
                                // The detail screen gets type 0 for a pdf item and 1 for anything
                                // else.
                                intent.putExtra("type", "pdf".equals(mType) ? 0 : 1);
                                intent.putExtra("isPublished", item.isPublished);
                                intent.putExtra("learnTime", item.learnTime);
                                getContext().startActivity(intent);
                            }

                            @Override
                            public void onError(String errCode, String msg) {
                                ToastUtil.getInstance().showToast(getContext(), "培训未开始!");
                            }
                        }, BaseResult2.class);
                        CommonUtils.addReadCount(childList.get(position).id, 2);
                        return;
                    }
                    // A pdf opens the data detail activity. Video and every other type open the
                    // material activity with type 1 and the same set of extras.
                    switch (mType) {
                        case "pdf":
                            intent.putExtra("isNx", true);
                            intent.setClass(getContext(), TrainDataDetailActivity.class);
                            intent.putExtra("id", childList.get(position).id);
                            intent.putExtra("name", childList.get(position).name);
                            intent.putExtra("content", childList.get(position).content);
                            intent.putExtra("isPublished", childList.get(position).isPublished);
                            break;
                        case "video":
                            intent.setClass(getContext(), TrainMaterialActivity.class);
                            intent.putExtra("id", childList.get(position).id);
                            intent.putExtra("type", 1);
                            intent.putExtra("name", childList.get(position).name);
                            intent.putExtra("joinStatus", childList.get(position).joinStatus);
                            intent.putExtra("isNx", true);
                            intent.putExtra("isPublished", childList.get(position).isPublished);
                            break;
                        default:
                            intent.setClass(getContext(), TrainMaterialActivity.class);
                            intent.putExtra("id", childList.get(position).id);
                            intent.putExtra("isNx", true);
                            intent.putExtra("type", 1);
                            intent.putExtra("name", childList.get(position).name);
                            intent.putExtra("joinStatus", childList.get(position).joinStatus);
                            intent.putExtra("isNx", true);
                            intent.putExtra("isPublished", childList.get(position).isPublished);
                            break;
                    }
                    // Material reads are counted with type 1, unlike the type 2 used for
                    // red-packet items and exams.
                    CommonUtils.addReadCount(childList.get(position).id, 1);
                    getContext().startActivity(intent);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action does the same as the confirm button; the true
                // return consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty input only shows the clear button. Empty input hides it, and it
                // reloads the unfiltered list only if a keyword had been applied, so erasing text
                // that was never searched sends no request.
                if (searchInput.getText().length() > 0) {
                    findViewById(R.id.clear_input).setVisibility(View.VISIBLE);
                } else {
                    if (!CommonUtils.isEmptyOrNull(keyword)) {
                        keyword = "";
                        if (mode == 0)
                            loadMaterials(true);
                        else
                            loadExams(true);
                    }
                    findViewById(R.id.clear_input).setVisibility(View.GONE);
                }
            }
        });
        // setText("") runs the watcher at once while keyword still holds the old search, so the
        // unfiltered reload happens inside afterTextChanged. The assignment afterwards leaves
        // keyword empty.
        findViewById(R.id.clear_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
                keyword = "";
            }
        });
        // The exam listener is attached only in mode 1, the only mode in which examAdapter exists.
        if (mode == 1) {
            examAdapter.setListener(new ExamListAdapter.ExamItemListener() {
                @Override
                public void onCountdownFinished(int index) {
                    // When a row's countdown ends, that row is dropped from the backing list and
                    // the adapter is refreshed so the index matches again.
                    examList.remove(index);
                    examAdapter.notifyDataSetChanged();
                }

                @Override
                public void onClick(int position) {
                    // A catFlag of "2" opens the questionnaire material screen. Its explanation
                    // text is passed through DataCache under "webContent" instead of as an extra.
                    if ("2".equals(examList.get(position).catFlag)) {
                        Intent intent = new Intent(getContext(), TrainExamMaterialActivity.class);
                        intent.putExtra("catType", examList.get(position).catType);
                        intent.putExtra("paperId", examList.get(position).id);
                        intent.putExtra("title", examList.get(position).name);
                        DataCache.getInstance().put("webContent", examList.get(position).questionnaireExplain);
                        intent.putExtra("questionnaireTag", examList.get(position).questionnaireTag);
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), com.brivalio.hdsec.train2.TrainExamActivity.class);
                        // All other exams open the exam activity with type 0 for catFlag "1" and
                        // type 1 otherwise. They pass the red-packet flag as haveHb and count the
                        // read with type 2 after starting.
                        if ("1".equals(examList.get(position).catFlag)) {
                            intent.putExtra("type", 0);
                        } else {
                            intent.putExtra("type", 1);
                        }
                        intent.putExtra("catType", examList.get(position).catType);
                        intent.putExtra("paperId", examList.get(position).id);
                        intent.putExtra("title", examList.get(position).name);
                        intent.putExtra("haveHb", "1".equals(examList.get(position).isRedPacket));
                        intent.putExtra("classify", "员工培训-企业内训");
                        getContext().startActivity(intent);
                        CommonUtils.addReadCount(examList.get(position).id, 2);
                    }
                }
            });
        }
        // Only material mode reacts to the radio choice, since loadExams sends no red-packet
        // parameter.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
                    if (mode == 0)
                        loadMaterials(true);
                }
        );
    }

    /**
     * Loads the category tree for the stored customer id, from a path that depends on the mode.
     * Success rebuilds the names and popup and then loads page one; failure shows a toast and
     * loads no list.
     */
    private void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        String url = "http://backend.example:8080/app/" + (mode == 0 ? "api/training/listCompanyMaterials" : "api/training/listCompanyPaperCat");

        ApiClient<TrainNXClassifyBean> client = new ApiClient<>();
        client.postWithCallback(url, params, new ApiClient.ResultCallback<TrainNXClassifyBean>() {
            @Override
            public void onSuccess(TrainNXClassifyBean content) {
                // Both lists are cleared before refilling, so repeated resumes do not duplicate
                // categories.
                parentNames.clear();
                classifyList.clear();
                classifyList.addAll(content.data);
                for (int i = 0; i < content.data.size(); i++) {
                    // A category with subcategories gets its count appended in full-width
                    // brackets. For example, catName "A" with 3 subcategories becomes "A（3）"; with
                    // none, the plain name is used.
                    int count = classifyList.get(i).subCatList == null ? 0 : classifyList.get(i).subCatList.size();
                    if (count > 0)
                        parentNames.add(String.format("%s（%s）", content.data.get(i).catName, count));
                    else
                        parentNames.add(content.data.get(i).catName);
                }
                // The popup is built only after parentNames is filled, and the first page is
                // requested only after the popup and its adapters exist.
                initPopup();
                dismissLoading();
                if (mode == 0)
                    loadMaterials(true);
                else
                    loadExams(true);
            }

            @Override
            public void onError(String errCode, String msg) {

                // Error code "10004" shows the server's own message; any other code shows the
                // generic service-link error.
                if ("10004".equals(errCode)) {
                    ToastUtil.getInstance().showToast(getContext(), msg);
                } else {
                    ToastUtil.getInstance().showToast(R.string.error_service_link);
                }
                dismissLoading();
            }
        }, TrainNXClassifyBean.class);
    }

    /**
     * A refresh restarts at page 1 and clears endReached. A load-more raises pageNum before
     * sending, and onError undoes that.
     */
    private void loadMaterials(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
            endReached = false;
        } else pageNum++;
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("customerName", PrefStore.getInstance().get("key_companyname"));
        // Parent selection p>0 sends refCat as classifyList[p-1].id. If that category has
        // subcategories and sub selection s>0, it also sends catId as subCatList[s-1].id. For
        // example, parent 2 and sub 1 use classifyList[1] and its subCatList[0].
        if (parentAdapter.getSelectedPosition() > 0) {
            params.put("refCat", classifyList.get(parentAdapter.getSelectedPosition() - 1).id);
            if (classifyList.get(parentAdapter.getSelectedPosition() - 1).subCatList != null
                    && classifyList.get(parentAdapter.getSelectedPosition() - 1).subCatList.size() > 0
                    && subAdapter.getSelectedPosition() > 0)
                params.put("catId", classifyList.get(parentAdapter.getSelectedPosition() - 1).subCatList.get(subAdapter.getSelectedPosition() - 1).id);
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        // The two checks together map the radio choice to "1", "0" or no parameter.
        if (rg.getCheckedRadioButtonId() == R.id.rb_hb_one) {
            params.put("isRedPacket", "1");
        }
        if (rg.getCheckedRadioButtonId() == R.id.rb_hb_two) {
            params.put("isRedPacket", "0");
        }
        if (!CommonUtils.isEmptyOrNull(keyword))
            params.put("keywords", keyword);
        ApiClient<TrainChildBean> client = new ApiClient<>();
        client.postWithCallback("http://backend.example:8080/app/api/training/listMaterialByCidAndCompId", params, new ApiClient.ResultCallback<TrainChildBean>() {
            @Override
            public void onSuccess(TrainChildBean obj) {
                // A load-more that returns no rows, while some are already shown, marks the end so
                // scrolling stops asking.
                if (isRefresh)
                    childList.clear();
                else {// 加载更多，没有新数据说明结束了
                    if (childList.size() > 0 && obj.data.size() <= 0)
                        endReached = true;
                }
                // With nothing at all to show, the upload prompt panel appears only when no
                // category and no keyword are applied. Otherwise the list gets a "no results"
                // empty view.
                if (childList.size() <= 0 && obj.data.size() <= 0) {// 一个都没有
                    if (parentAdapter.getSelectedPosition() == 0 && CommonUtils.isEmptyOrNull(keyword)) {
                        findViewById(R.id.empty_mode).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.ic_empty)).setImageResource(R.mipmap.ic_empty_train_data);
                        ((TextView) findViewById(R.id.empty_text)).setText("尚未上传企业内训的培训资料，赶紧登录小蜜后台上传吧！\n后台地址：http://backend.example:8080/app");
                    } else {
                        findViewById(R.id.empty_mode).setVisibility(View.GONE);
                        setEmptyView(listView, "搜索无结果", R.mipmap.ic_data_is_empty);
                    }
                } else
                    findViewById(R.id.empty_mode).setVisibility(View.GONE);
                // New rows are appended after the empty-state check; a refresh also scrolls back
                // to the top.
                childList.addAll(obj.data);
                childAdapter.notifyDataSetChanged();
                if (isRefresh)
                    listView.setSelection(0);
                dismissLoading();
            }

            @Override
            public void onError(String errCode, String msg) {
                // Undoing the increment makes the next scroll retry the same page. For example, a
                // failed request for page 3 sets pageNum back to 2, and the next scroll asks for 3
                // again.
                if (!isRefresh) pageNum--;
                // The list is kept on failure, and only the empty-state views are adjusted.
                if (childList.size() <= 0) {// 一个都没有
                    if (parentAdapter.getSelectedPosition() == 0 && CommonUtils.isEmptyOrNull(keyword)) {
                        findViewById(R.id.empty_mode).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.ic_empty)).setImageResource(R.mipmap.ic_empty_train_data);
                        ((TextView) findViewById(R.id.empty_text)).setText("尚未上传企业内训的培训资料，赶紧登录小蜜后台上传吧！\n后台地址：http://backend.example:8080/app");
                    } else {
                        findViewById(R.id.empty_mode).setVisibility(View.GONE);
                        setEmptyView(listView, "搜索无结果", R.mipmap.ic_data_is_empty);
                    }
                } else
                    findViewById(R.id.empty_mode).setVisibility(View.GONE);
                dismissLoading();
            }
        }, TrainChildBean.class);
    }

    /**
     * Pages like loadMaterials, but sends the parent category as catId and has no subcategory or
     * red-packet filter.
     */
    private void loadExams(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
            endReached = false;
        } else pageNum++;
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        if (parentAdapter.getSelectedPosition() > 0)
            params.put("catId", classifyList.get(parentAdapter.getSelectedPosition() - 1).id);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "10");
        if (!CommonUtils.isEmptyOrNull(keyword))
            params.put("keywords", keyword);
        ApiClient<TrainNXExamBean> client = new ApiClient<>();
        client.postWithCallback("http://backend.example:8080/app/api/training/listPaperByUserIdAndCid", params, new ApiClient.ResultCallback<TrainNXExamBean>() {
            @Override
            public void onSuccess(TrainNXExamBean content) {
                if (isRefresh)
                    examList.clear();
                else {
                    // This end detection matches loadMaterials and uses the same shared endReached
                    // flag.
                    if (examList.size() > 0 && content.data.size() <= 0)
                        endReached = true;
                }
                if (examList.size() <= 0 && content.data.size() <= 0) {// 一个都没有
                    if (parentAdapter.getSelectedPosition() == 0 && CommonUtils.isEmptyOrNull(keyword)) {
                        findViewById(R.id.empty_mode).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.ic_empty)).setImageResource(R.mipmap.ic_empty_train_test);
                        ((TextView) findViewById(R.id.empty_text)).setText("这位同学，小蜜还未收到老师上传的试卷哦，请耐心等待！");
                    } else {
                        findViewById(R.id.empty_mode).setVisibility(View.GONE);
                        setEmptyView(listView, "搜索无结果", R.mipmap.ic_data_is_empty);
                    }
                } else
                    findViewById(R.id.empty_mode).setVisibility(View.GONE);
                examList.addAll(content.data);
                examAdapter.notifyDataSetChanged();
                if (isRefresh)
                    listView.setSelection(0);
                dismissLoading();
            }

            @Override
            public void onError(String errCode, String msg) {
                // Rolls back the page on a failed load-more, so a later scroll retries it.
                if (!isRefresh) pageNum--;
                if (examList.size() <= 0) {// 一个都没有
                    if (parentAdapter.getSelectedPosition() == 0 && CommonUtils.isEmptyOrNull(keyword)) {
                        findViewById(R.id.empty_mode).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.ic_empty)).setImageResource(R.mipmap.ic_empty_train_test);
                        ((TextView) findViewById(R.id.empty_text)).setText("这位同学，小蜜还未收到老师上传的试卷哦，请耐心等待！");
                    } else {
                        findViewById(R.id.empty_mode).setVisibility(View.GONE);
                        setEmptyView(listView, "搜索无结果", R.mipmap.ic_data_is_empty);
                    }
                } else
                    findViewById(R.id.empty_mode).setVisibility(View.GONE);
                dismissLoading();
            }
        }, TrainNXExamBean.class);
    }

    /**
     * Builds a 330 by 400dp popup with a parent list and a sub list. Each call creates new
     * adapters over the shared name lists, so earlier selections are not carried over.
     */
    private void initPopup() {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_train_bottom_pop, null);
        categoryPopup = new PopupWindow(popupView, DisplayUtil.dp2px(330.0F), DisplayUtil.dp2px(400.0F));
        categoryPopup.setContentView(popupView);
        final ListView parentListView = popupView.findViewById(R.id.list_parent);
        final ListView subListView = popupView.findViewById(R.id.list_sub);
        parentAdapter = new TrainCategoryAdapter(parentNames);
        subAdapter = new TrainCategoryAdapter(subNames);
        parentListView.setAdapter(parentAdapter);
        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected parent closes the popup only when that parent has
                // no subcategories. Otherwise the popup stays open so a subcategory can be picked.
                if (position == parentAdapter.getSelectedPosition()) {
                    if (position == 0 || classifyList.get(position - 1).subCatList == null || classifyList.get(position - 1).subCatList.size() <= 0)
                        categoryPopup.dismiss();
                } else {
                    parentAdapter.setSelectedPosition(position);
                    // Picking a parent without subcategories clears the sub list, closes the popup
                    // and reloads.
                    if (position == 0 || classifyList.get(position - 1).subCatList == null || classifyList.get(position - 1).subCatList.size() <= 0) {
                        subListView.setAdapter(null);
                        categoryPopup.dismiss();
                        if (mode == 0)
                            loadMaterials(true);
                        else
                            loadExams(true);
                    } else {
                        // Picking a parent with subcategories resets the sub selection to 0,
                        // meaning the whole parent, so the reload sends no catId. The sub names
                        // are then filled in; the request does not read subNames, so this order
                        // does not change it.
                        subAdapter.setSelectedPosition(0);
                        if (mode == 0)
                            loadMaterials(true);
                        else
                            loadExams(true);
                        subListView.setAdapter(subAdapter);
                        subNames.clear();
                        for (int i = 0; i < classifyList.get(position - 1).subCatList.size(); i++)
                            subNames.add(classifyList.get(position - 1).subCatList.get(i).catName);
                        subAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-tapping the current subcategory just closes the popup; a new one is selected
                // and reloads from page one.
                if (position == subAdapter.getSelectedPosition())
                    categoryPopup.dismiss();
                else {
                    subAdapter.setSelectedPosition(position);
                    categoryPopup.dismiss();
                    if (mode == 0)
                        loadMaterials(true);
                    else
                        loadExams(true);
                }
            }
        });
        // A touch that reaches the content view's own listener closes the popup, and the true
        // return consumes the touch.
        categoryPopup.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                categoryPopup.dismiss();
                return true;
            }
        });
        // Setting a background together with outside-touchable and focusable lets touches outside
        // the window dismiss the popup.
        categoryPopup.setBackgroundDrawable(new BitmapDrawable());
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setFocusable(true);
    }

    /**
     * Does nothing before the first successful category fetch has created the popup.
     */
    public void dismissPopup() {
        if (categoryPopup != null)
            categoryPopup.dismiss();
    }

    /**
     * The arrow is looked up by the reload_text id, which is the id onClick tests to toggle the
     * popup.
     */
    private void initViews() {
        listView = findViewById(R.id.list_parent);
        arrowView = findViewById(R.id.reload_text);
        arrowView.setOnClickListener(this);
        searchInput = findViewById(R.id.input_edit);
    }

    /**
     * Stops the exam rows' countdowns; examAdapter is null in material mode, so the call is
     * guarded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (examAdapter != null)
            examAdapter.stopCountdown();
    }
}

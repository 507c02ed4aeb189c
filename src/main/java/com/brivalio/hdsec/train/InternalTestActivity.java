/*
 * Lists exam papers grouped by category in an animated expandable list. onCreate reads the type
 * extra, which picks the title and, in getData, the category request: 0 for company papers, 1 for
 * pharmacist papers. Categories become the groups; a group's papers are fetched when it is first
 * opened, cached in childInfo at the group's index, and shown by expanding it. Opening a paper
 * whose status is takeTheTest marks its group, and onResume refetches that group so its statuses
 * are current on return.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.TestDataChildBean;
import com.brivalio.hdsec.bean.TrainGroupBean;
import com.brivalio.hdsec.train.adapter.InternalTestExpandableListAdapter;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class InternalTestActivity extends BaseActivity {

    @ViewInject(id = R.id.elv)
    AnimatedExpandableListView elv;


    /**
     * Category list from the last successful getData; group positions index into its data.
     */
    private TrainGroupBean groupInfo;
    /**
     * One entry per group, aligned with groupInfo.data by index; an entry with no papers means
     * that group has not been loaded.
     */
    private List<TestDataChildBean> childInfo = new ArrayList<TestDataChildBean>();
    private InternalTestExpandableListAdapter mAdapter;
    private int type;
    /**
     * Group to refetch on the next onResume, or -1 for none.
     */
    private int needLoadGroupPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_test);
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            setTitleText("内部考试");
        } else {
            setTitleText("考试练习");
        }
        getData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on return from an exam started here; isResume forces the fetch and skips the expand
        // animation.
        if (needLoadGroupPosition >= 0) {
            getChildData(needLoadGroupPosition, true);
            needLoadGroupPosition = -1;
        }
    }

    private void getData() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            new MyDialog(this).showSimpleDialog("提示", "亲，好像掉线了", null);
        } else {
            showLoading();
            AjaxParams params = new AjaxParams();
            params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
            String url = "http://api.example:8080/hdsec";
            // Any type other than 0 or 1 leaves the base address with no path added.
            if (type == 0) {
                url += "/message/listCompanyPaperCat";
            } else if (type == 1) {
                url += "/message/listPharmacistPaperCat";
            }
            new HttpUtils<TrainGroupBean>().get(url, params, new HttpUtils.HttpGetCallback<TrainGroupBean>() {
                @Override
                public void onSuccess(TrainGroupBean trainGroupBean) {
                    // An empty result shows the empty view, but the code below still runs and
                    // installs an adapter with no groups.
                    if (trainGroupBean.data.size() <= 0) {
                        setEmptyView(elv, "暂时没有任何考试", R.mipmap.ic_empty_train_test);
                    }
                    groupInfo = trainGroupBean;
                    // Adds one empty placeholder per category so childInfo.get(groupPosition)
                    // works for every group: with 3 categories it holds 3 placeholders until
                    // groups are opened.
                    childInfo.clear();
                    for (int i = 0; i < groupInfo.data.size(); i++) {
                        TestDataChildBean temp = new TestDataChildBean();
                        childInfo.add(temp);
                    }
                    mAdapter = new InternalTestExpandableListAdapter(groupInfo, childInfo, type);
                    elv.setAdapter(mAdapter);
                    dismissLoading();
                }

                @Override
                public void onFailure(String errorNo, String strMsg) {
                    ToastUtil.getInstance().showToast(InternalTestActivity.this, "请求失败");
                    dismissLoading();
                }
            }, TrainGroupBean.class);
        }
    }

    private void setListener() {
        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true stops the default expand and collapse, so only the animated calls
                // here change a group's state.
                if (elv.isGroupExpanded(groupPosition)) {
                    elv.collapseGroupWithAnimation(groupPosition);
                } else {
                    getChildData(groupPosition, false);
                }
                return true;
            }
        });

        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(InternalTestActivity.this, ZStartAnswerActivity.class);
                intent.putExtra("paperId", childInfo.get(groupPosition).data.get(childPosition).id);
                if (type == 0)
                    intent.putExtra("title", "内部考试");
                else {
                    intent.putExtra("title", "考试练习");
                }
                // Only takeTheTest papers open with typeStatus 0 and mark the group for reload;
                // any other status opens with -1.
                String status = childInfo.get(groupPosition).data.get(childPosition).user_status;
                if ("takeTheTest".equals(status)) {
                    intent.putExtra("typeStatus", 0);
                    needLoadGroupPosition = groupPosition;
                } else {
                    intent.putExtra("typeStatus", -1);
                }
                startActivity(intent);

                return true;
            }
        });
    }

    private void getChildData(final int groupPosition, final boolean isResume) {
        // Fetches when onResume forces it or when the group's cached entry has no papers;
        // otherwise the cached papers are expanded at once with no request.
        if (isResume || childInfo.size() <= 0 || childInfo.get(groupPosition) == null || childInfo.get(groupPosition).data == null || childInfo.get(groupPosition).data.size() <= 0) {
            showLoading();
            AjaxParams params = new AjaxParams();
            params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
            params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
            params.put("catId", groupInfo.data.get(groupPosition).id);

            String url = "http://api.example:8080/hdsec";
            url += "/message/listPaperByCidAndCustId";
            new HttpUtils<TestDataChildBean>().get(url, params, new HttpUtils.HttpGetCallback<TestDataChildBean>() {
                @Override
                public void onSuccess(TestDataChildBean testDataChildBean) {
                    // Removing and then inserting at the same index replaces the placeholder while
                    // keeping the list size and the group alignment.
                    childInfo.remove(groupPosition);
                    childInfo.add(groupPosition, testDataChildBean);
                    mAdapter.notifyDataSetChanged();
                    dismissLoading();
                    // A resume refresh does not expand again, since a child can only be clicked
                    // while its group is open.
                    if (!isResume)
                        elv.expandGroupWithAnimation(groupPosition);
                }

                @Override
                public void onFailure(String errorNo, String strMsg) {
                    ToastUtil.getInstance().showToast(InternalTestActivity.this, "请求失败");
                    dismissLoading();
                }
            }, TestDataChildBean.class);
        } else {
            elv.expandGroupWithAnimation(groupPosition);
        }

    }

}

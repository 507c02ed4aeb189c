/*
 * Lets the user check organizations under a parent and returns a user count for the chosen ones to
 * the calling activity. loadData fetches the organizations off the main thread into orgs. filter
 * copies the matches into items, indexes them, and on the first run with data applies the
 * preselected ids passed in. A tap toggles an organization by busno in the adapter, and submit
 * counts the users of the selected busnos and finishes the activity with the count and a quoted id
 * list.
 */
package com.brivalio.hdsec.contacts.picker;

import android.content.Context;
import android.content.Intent;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.contacts.adapter.OrgContactsAdapter;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 机构（多选后查询人）
 */

public class OrgBusiList extends ContactListBase {

    private String parentId;
    /**
     * Quoted, comma-separated busnos to pre-check, in the same form that submit returns.
     */
    private String selectedIds;

    /**
     * Null until the first load, so filter shows nothing before then.
     */
    List<OrgBusi> orgs;

    public OrgBusiList(Context context, String parentId, String selectedIds) {
        // Mode 1 makes rows checkable, so buildIndex reads them as OrgBusi.
        super(context, 1);
        this.parentId = parentId;
        this.selectedIds = selectedIds;
    }

    @Override
    public void loadData(boolean refresh) {
        showLoading();
        Observable.create((Observable.OnSubscribe<List<OrgBusi>>) subscriber -> {
            subscriber.onNext(ContactDataManager.getInstance().getOrgsByTitle(parentId, refresh));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<OrgBusi>>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.getInstance().showToast(R.string.error);
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(List<OrgBusi> o) {
                orgs = o;
                if (refresh)
                    searchEdit.setText("");
                filter(searchEdit.getText().toString());
            }
        });
    }

    @Override
    public void filter(String keyword) {
        // Unlike the user lists, this filter doesn't store the keyword in this.keyword.
        clearItems();
        if (orgs == null)
            return;
        if (CommonUtils.isEmptyOrNull(keyword)) {
            items.addAll(orgs);
        } else {
            int l = orgs.size();
            for (int i = 0; i < l; i++) {
                OrgBusi item = orgs.get(i);
                // Pinyin is matched ignoring case, and the name is matched as typed.
                if ((!CommonUtils.isEmptyOrNull(item.getPinyin()) && item.getPinyin().toUpperCase().contains(
                        keyword.toUpperCase()))
                        || (!CommonUtils.isEmptyOrNull(item.getName()) && item.getName().contains(keyword))) {
                    items.add(item);
                }
            }
        }
        buildIndex();
        // The preselection is parsed once, on the first filter with data. For example, "'A','B'," becomes [A,
        // B], because split drops the trailing empty piece.
        if (!CommonUtils.isEmptyOrNull(selectedIds)) {
            List<String> sels = new ArrayList<>();
            for (String s : selectedIds.split(",")) {
                sels.add(s.replace("'", ""));
            }
            adapter.setSelected(sels);
            // Later filters keep whatever the user has toggled since.
            selectedIds = null;
        }
    }

    @Override
    public void createAdapter() {
        // Runs from the base constructor before parentId and selectedIds are assigned, so it uses
        // only items and a constant.
        adapter = new OrgContactsAdapter(items, 1);
    }

    public void submit() {//查询条件
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            // Reads the adapter's selection when the background work starts.
            subscriber.onNext(ContactDataManager.getInstance().countUsersByTitleAndBusnos(parentId, adapter.getSelected()));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onError(Throwable e) {
                showAlert("请求失败");
                LogUtil.logError(getClass(), e.getMessage());
                dismissLoading();
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String count) {
                ToastUtil.getInstance().showToast(getActivity(), "添加成功");

                // Builds the same quoted form the constructor accepts: selections A and B give
                // 'A','B', with a trailing comma.
                String condiction = "";
                for (int i = 0; i < adapter.getSelected().size(); i++) {
                    condiction += "'" + adapter.getSelected().get(i) + "',";
                }

                Intent i = new Intent();
                i.putExtra("data", count);
                i.putExtra("contition", condiction);

                // Result code 1, with the count under data and the id list under contition.
                getActivity().setResult(1, i);
                getActivity().finish();

            }
        });
    }

    @Override
    public void onItemClick(int position) {//选择具体机构
        // Selection is keyed by busno, the same key that setSelected and submit use.
        adapter.toggleSelection(((OrgBusi) items.get(position)).getBusno());
    }
}

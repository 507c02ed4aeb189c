/*
 * Shows a searchable list of stores. loadData fetches them off the main thread and caches them in
 * busiList. filter then rebuilds the inherited items list from that cache for the current search
 * text. Tapping an entry opens ContactStoreDetailActivity with that store's number, name, address
 * and phone.
 */
package com.brivalio.hdsec.contacts.picker;

import android.content.Context;
import android.content.Intent;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.contacts.ContactStoreDetailActivity;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoreSearchList extends ContactListBase{

    /**
     * Full loaded store list; null until the first load delivers, and filter only reads it.
     */
    List<OrgBusi> busiList;

    public StoreSearchList(Context context) {
        super(context, 1);
    }

    @Override
    public void loadData(final boolean resetText) {
        showLoading();
        // Fetch runs on an IO thread; results arrive on the main thread, where the search box and
        // list are touched.
        Observable.create((Observable.OnSubscribe<List<OrgBusi>>) emitter -> {
            emitter.onNext(ContactDataManager.getInstance().getOrgBusiSortedByPinyin(resetText));
            emitter.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<OrgBusi>>() {
                    // receives the loaded stores
                    @Override
                    public void onNext(List<OrgBusi> value) {
                        // Stored before filter is called, since filter reads only this cache.
                        busiList = value;
                        // Clearing the box makes the next filter show every store; otherwise text
                        // already typed is reapplied to the fresh data.
                        if (resetText) {
                            searchEdit.setText("");
                        }
                        filter(searchEdit.getText().toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onCompleted does not follow an error, so the loading indicator is
                        // dismissed here too.
                        dismissLoading();
                        ToastUtil.getInstance().showToast(R.string.operation_fail);
                    }

                    // loading finished
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onItemClick(int pos) {
        // The cast holds because filter only puts busiList entries into items.
        OrgBusi busi = (OrgBusi) items.get(pos);
        Intent intent = new Intent(getActivity(), ContactStoreDetailActivity.class);
        intent.putExtra("busno", busi.getBusno());
        intent.putExtra("busName", busi.getName());
        intent.putExtra("address", busi.getAddress());
        intent.putExtra("tel", busi.getTel());
        getActivity().startActivity(intent);
    }

    @Override
    public void filter(String keyword) {
        // Logs only when going from an empty keyword to a non-empty one, so one search is recorded
        // once rather than per keystroke.
        if (CommonUtils.isEmptyOrNull(this.keyword) && !CommonUtils.isEmptyOrNull(keyword)) {
            CommonUtils.logSimpleOperation(context, "通讯录", "门店列表搜索");
        }

        this.keyword = keyword;
        clearItems();
        // Before data arrives the list stays empty and no index is built.
        if (busiList == null) {
            return;
        }
        if (CommonUtils.isEmptyOrNull(keyword)) {
            items.addAll(busiList);
        } else {
            int size = busiList.size();
            for (int i = 0; i < size; i++) {
                OrgBusi busi = busiList.get(i);
                // Pinyin ignores case while names match as typed: keyword "san" finds pinyin
                // "ZhangSan" since both are upper-cased.
                if ((!CommonUtils.isEmptyOrNull(busi.getPinyin())
                        && busi.getPinyin().toUpperCase().contains(keyword.toUpperCase()))
                        || (!CommonUtils.isEmptyOrNull(busi.getName())
                        && busi.getName().contains(keyword))) {
                    items.add(busi);
                }
            }
        }

        buildIndex();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

    }
}

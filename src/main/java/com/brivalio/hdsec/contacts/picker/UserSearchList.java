/*
 * Shows a searchable list of the users belonging to one store, identified by the busNo given at
 * construction. loadData fetches that store's users off the main thread into the users cache.
 * filter rebuilds the inherited items list from that cache for the search text. Tapping an entry
 * opens ContactUserDetailActivity with the user's id, name, department, title, phone and image
 * path.
 */
package com.brivalio.hdsec.contacts.picker;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.contacts.ContactUserDetailActivity;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserSearchList extends ContactListBase {

    private String busNo;
    /**
     * Loaded users of the store; null until the first load delivers, and filter only reads it.
     */
    private List<User> users;

    public UserSearchList(Context context, String busNo) {
        super(context, 2);
        this.busNo = busNo;
        // The side alphabet bar and hint view are hidden for this list, while buildIndex still
        // runs after each filter.
        sideAlphabetBar.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
    }

    @Override
    public void loadData(final boolean resetText) {
        showLoading();
        // Runs on an IO thread; busNo and resetText are both passed to the data manager, and the
        // result is handled on the main thread.
        Observable.create((Observable.OnSubscribe<List<User>>) emitter -> {
            LogUtil.logInfo(UserSearchList.class, "getData:" + busNo);
            emitter.onNext(ContactDataManager.getInstance().getUsersByOrg(busNo, resetText));
            emitter.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<User>>() {
                    // receives the loaded users
                    @Override
                    public void onNext(List<User> value) {
                        // Assigned before filter runs, since filter works only from this field.
                        users = value;
                        // With resetText the box is emptied so the following filter lists every
                        // user; otherwise the existing text is reapplied.
                        if (resetText) {
                            searchEdit.setText("");
                        }
                        filter(searchEdit.getText().toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged and the loading indicator dismissed here, because
                        // onCompleted is not called after onError.
                        LogUtil.logError(getClass(), e.getMessage());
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
        // Safe to cast since items only ever receives entries of users.
        User user = (User) items.get(pos);
        Intent intent = new Intent(getActivity(), ContactUserDetailActivity.class);
        intent.putExtra("userId", user.getUserId());
        intent.putExtra("userName", user.getUserName());
        intent.putExtra("department", user.getDepartment());
        intent.putExtra("title", user.getTitle());
        intent.putExtra("tel", user.getTel());
        intent.putExtra("imgpath", user.getImgpath());
        getActivity().startActivity(intent);
    }

    @Override
    public void filter(String keyword) {
        // Records a search only on the change from empty to non-empty keyword, not on each further
        // keystroke.
        if (CommonUtils.isEmptyOrNull(this.keyword) && !CommonUtils.isEmptyOrNull(keyword)) {
            CommonUtils.logSimpleOperation(context, "通讯录", "门店下员工列表搜索");
        }

        this.keyword = keyword;
        clearItems();
        // Without loaded users the list is left cleared and no index is rebuilt.
        if (users == null) {
            return;
        }
        if (CommonUtils.isEmptyOrNull(keyword)) {
            items.addAll(users);
        } else {
            int size = users.size();
            for (int i = 0; i < size; i++) {
                User user = users.get(i);
                // A user matches on pinyin case-insensitively or on a case-sensitive substring of
                // the user name; either test is skipped when that field is null or empty.
                if ((!CommonUtils.isEmptyOrNull(user.getPinyin())
                        && user.getPinyin().toUpperCase().contains(keyword.toUpperCase()))
                        || (!CommonUtils.isEmptyOrNull(user.getUserName())
                        && user.getUserName().contains(keyword))) {
                    items.add(user);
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

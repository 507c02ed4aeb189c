/*
 * Lists the users of one department, loaded by department id, with search but without side-letter
 * navigation. loadData fetches the users off the main thread and keeps them in users. filter
 * copies the matching users into items before buildIndex notifies the adapter, and tapping a row
 * opens that user's detail screen.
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

/**
 * 员工列表
 */

public class DepartmentUserList extends ContactListBase {

    private String departmentId;
    /**
     * Result of the last load, from which filter always starts; it is null until the first load
     * delivers.
     */
    private List<User> users;

    public DepartmentUserList(Context context, String departmentId) {
        // Mode 5 is not checkable and adds no placeholder, so rows are indexed as User from
        // position 0.
        super(context, 5);
        this.departmentId = departmentId;
        // The side bar is hidden, so the index that filter builds cannot be reached from it.
        sideAlphabetBar.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
    }

    @Override
    public void filter(String keyword) {
        this.keyword = keyword;
        clearItems();
        // Before the first load the list stays empty, and because buildIndex is skipped the
        // adapter isn't notified.
        if (users == null)
            return;
        if (CommonUtils.isEmptyOrNull(keyword)) {
            items.addAll(users);
        } else {
            int l = users.size();
            for (int i = 0; i < l; i++) {
                User user = users.get(i);
                // Pinyin ignores case, while name and user id must contain the text as typed; for
                // example, zh matches the pinyin ZHANGSAN.
                if ((!CommonUtils.isEmptyOrNull(user.getPinyin()) && user.getPinyin().toUpperCase().contains(
                        keyword.toUpperCase()))
                        || (!CommonUtils.isEmptyOrNull(user.getUserName()) && user.getUserName().contains(keyword))
                        || (!CommonUtils.isEmptyOrNull(user.getUserId()) && user.getUserId().contains(keyword))) {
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

    @Override
    public void loadData(boolean refresh) {
        showLoading();
        // The lookup runs on an IO thread, and the result and callbacks arrive on the main thread,
        // where views may be touched.
        Observable.create((Observable.OnSubscribe<List<User>>) subscriber -> {
            LogUtil.logInfo(DepartmentUserList.class, "getData:" + departmentId);
            subscriber.onNext(ContactDataManager.getInstance().getUsersByTitle(departmentId,refresh));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<User>>() {
            @Override
            public void onError(Throwable e) {
                LogUtil.logError(getClass(), e.getMessage());
                dismissLoading();
                ToastUtil.getInstance().showToast(R.string.error);
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(List<User> u) {
                users = u;
                // Clearing the search text on refresh shows all loaded users. users is already
                // set, so a filter run triggered by that edit also sees the new data.
                if (refresh) {
                    searchEdit.setText("");
                }
                filter(searchEdit.getText().toString());
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Position indexes the filtered items, not users.
        User u = (User) items.get(position);
        Intent intent = new Intent(getActivity(), ContactUserDetailActivity.class);
        intent.putExtra("userId", u.getUserId());
        intent.putExtra("userName", u.getUserName());
        intent.putExtra("department", u.getDepartment());
        intent.putExtra("title", u.getTitle());
        intent.putExtra("tel", u.getTel());
        intent.putExtra("imgpath", u.getImgpath());
        getActivity().startActivity(intent);
    }
}

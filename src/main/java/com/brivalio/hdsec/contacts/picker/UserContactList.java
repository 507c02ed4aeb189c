/*
 * Shows all users, sorted by pinyin, with search and letter navigation, in one of two setups
 * chosen by the constructor. The one-argument form uses mode 3 and returns the tapped user's id
 * and name to the calling activity. The pickMode form uses mode 0, which puts a placeholder row
 * first that opens the group screen, while its other rows open a user's detail screen. loadData
 * fetches the users on an IO thread, and filter copies matches into items and rebuilds the letter
 * index.
 */
package com.brivalio.hdsec.contacts.picker;

import android.content.Context;
import android.content.Intent;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.contacts.ContactGroupActivity;
import com.brivalio.hdsec.contacts.ContactUserDetailActivity;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 员工通讯录
 */

public class UserContactList extends ContactListBase {

    /**
     * Result of the last load. When it is null or empty, items holds only the mode 0 placeholder
     * or nothing.
     */
    private List<User> users;
    private boolean pickMode=false;

    public UserContactList(Context context) {
        super(context, 3);
    }

    public UserContactList(Context context, boolean pickMode) {
        super(context, 0);
        // Assigned after the base constructor, which never reads it.
        this.pickMode = pickMode;
    }

    @Override
    public void filter(String keyword) {
        // Logs a search when the stored previous keyword is empty and the new one is not: typing z
        // then zh logs once, and clearing then typing again logs again.
        if(CommonUtils.isEmptyOrNull(this.keyword)&&!CommonUtils.isEmptyOrNull(keyword)){
            CommonUtils.logSimpleOperation(context,"通讯录","首页员工搜索");
        }
        this.keyword = keyword;
        clearItems();
        // Returns before buildIndex, so the adapter isn't notified of the cleared list.
        if (users == null || users.size() <= 0)
            return;
        if (CommonUtils.isEmptyOrNull(keyword)) {
            items.addAll(users);
        } else {
            int l = users.size();
            for (int i = 0; i < l; i++) {
                User user = users.get(i);
                // Pinyin ignores case, while name and id must contain the text as typed.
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
        Observable.create((Observable.OnSubscribe<List<User>>) subscriber -> {
            subscriber.onNext(ContactDataManager.getInstance().getUsersSortedByPinyin(refresh));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<User>>() {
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
            public void onNext(List<User> u) {
                users = u;
                // Clearing the search on refresh shows all users. users is set first, so a filter
                // that the edit triggers sees the new list.
                if (refresh) {
                    searchEdit.setText("");
                }
                filter(searchEdit.getText().toString());
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Neither constructor passes a view, so unless rootView is set from outside, pickMode
        // picks the branch.
        if(rootView!=null||pickMode){
            // Position 0 is the placeholder that clearItems adds in mode 0.
            if (position == 0) {
                //分组
                getActivity().startActivity(new Intent(getActivity(), ContactGroupActivity.class));
            } else {
                //用户点击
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
        }else{
            //选择人员
            User u = (User) items.get(position);
            // Mode 3 has no placeholder, so every position, including 0, is a real user. The
            // result goes back with code 233, with the id and name as extras.
            Intent intent=new Intent();
            intent.putExtra("id",u.getUserId());
            intent.putExtra("name",u.getUserName());
            getActivity().setResult(233,intent);
            getActivity().finish();
        }
    }
}

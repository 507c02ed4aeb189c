/*
 * Shows a searchable list of users that can each be ticked: every user, or only one organization's
 * members when groupId is set. loadData fetches the users on an io thread and passes them to
 * filter on the main thread. filter rebuilds the shared items list from the search text, rebuilds
 * the letter index, and marks the ids in checkedIds on the adapter again. A tap toggles a user id
 * in the adapter and notifies the optional listener. getCheckedIds reads the current selection
 * back from the adapter.
 */
package com.brivalio.hdsec.contacts.picker;

import android.content.Context;
import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.contacts.adapter.OrgContactsAdapter;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通用人员选择列表
 */

public class CheckableUserList extends ContactListBase {

    /**
     * Ids that each filter marks as selected. getCheckedIds replaces them with the adapter's
     * current selection.
     */
    private List<String> checkedIds;
    /**
     * Full, unfiltered result of the last load. It stays null until the first load delivers, and
     * until then filter leaves only what clearItems put back.
     */
    private List<User> users;
    private String groupId;
    private OnCheckChangeListener checkListener;

    public CheckableUserList(Context context, List<String> ids, String groupId) {
        // Mode 6 is not a checkable mode in the base class, so buildIndex reads items as User. The
        // adapter comes from the createAdapter override below, not the base one.
        super(context, 6);
        this.checkedIds = ids;
        this.groupId = groupId;
    }

    public CheckableUserList(Context context, View rootView, List<String> ids, String groupId) {
        super(context, 6, rootView);
        this.checkedIds = ids;
        this.groupId = groupId;
    }

    public void selectAll(boolean select) {
        adapter.selectAll(select);
    }

    @Override
    public void filter(String keyword) {
        clearItems();
        if (users == null)
            return;
        if (CommonUtils.isEmptyOrNull(keyword)) {
            items.addAll(users);
        } else {
            int l = users.size();
            for (int i = 0; i < l; i++) {
                User user = users.get(i);
                // A user matches when the keyword occurs in the pinyin ignoring case, or in the
                // name or user id exactly as typed. For example, "zh" matches pinyin "Zhangsan".
                if ((!CommonUtils.isEmptyOrNull(user.getPinyin()) && user.getPinyin().toUpperCase().contains(
                        keyword.toUpperCase()))
                        || (!CommonUtils.isEmptyOrNull(user.getUserName()) && user.getUserName().contains(keyword))
                        || (!CommonUtils.isEmptyOrNull(user.getUserId()) && user.getUserId().contains(keyword))) {
                    items.add(user);
                }
            }
        }
        // The selection is applied again after the index rebuild because the list contents just
        // changed.
        buildIndex();
        if (checkedIds != null && checkedIds.size() > 0)
            adapter.setSelected(checkedIds);
    }

    @Override
    public void createAdapter() {
        adapter = new OrgContactsAdapter(items, 1, false);
    }

    public List<String> getCheckedIds() {
        checkedIds = adapter.getSelected();

        return checkedIds;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.checkListener = listener;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged();
    }

    @Override
    public void loadData(boolean refresh) {
        Observable.create((Observable.OnSubscribe<List<User>>) subscriber -> {
            // An empty or null groupId loads every user sorted by pinyin. Otherwise only that
            // organization's users are loaded.
            if (CommonUtils.isEmptyOrNull(groupId)) {
                //选择全员
                subscriber.onNext(ContactDataManager.getInstance().getUsersSortedByPinyin(refresh));
            } else {
                //按部门选择
                subscriber.onNext(ContactDataManager.getInstance().getUsersByOrg(groupId, refresh));
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<User>>() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.getInstance().showToast(R.string.error);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<User> u) {
                users = u;
                // On pull-to-refresh the search box is cleared so the full list shows. The base
                // text watcher also runs filter on that change.
                if (refresh)
                    searchEdit.setText("");
                filter(searchEdit.getText().toString());
            }
        });
    }

    public boolean isOutOfRange(int position) {
        // Compares against the full loaded list, not the filtered items, and requires a completed
        // load because users is read directly.
        return position >= users.size();
    }

    @Override
    public void onItemClick(int position) {
        User u = (User) items.get(position);
        // Selection is keyed by user id, so a ticked user stays ticked across filters.
        adapter.toggleSelection(u.getUserId());
        if (checkListener != null)
            checkListener.onCheckChanged();
    }

    public void setCheckedIds(List<String> ids) {
        // Stored so that later filters apply the same ids again.
        this.checkedIds = ids;
        adapter.setSelected(checkedIds);
    }
}

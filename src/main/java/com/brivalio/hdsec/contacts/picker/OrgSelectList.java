/*
 * Shows all organizations, sorted by pinyin and with check boxes, inside a host
 * InformSelectActivity, and keeps two selections in step: checked user ids and checked
 * organization busnos. A tap toggles an organization and adds or removes all of its users from the
 * user-id list. setCheckedIds then works out on an IO thread which organizations are fully covered
 * by the checked users and applies that to the adapter. filter reapplies the organization
 * selection after each refill, and an optional listener is told after every tap.
 */
package com.brivalio.hdsec.contacts.picker;

import android.content.Context;
import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.contacts.adapter.OrgContactsAdapter;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.inform.InformSelectActivity;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 机构全选
 */

public class OrgSelectList extends ContactListBase {

    /**
     * Checked user ids. A tap replaces this list with the host activity's list before editing it.
     */
    private List<String> checkedIds;
    /**
     * Checked organization busnos. They are set on the adapter after every filter and recomputed
     * by setCheckedIds.
     */
    private List<String> checkedBusnos=new ArrayList<>();
    private List<OrgBusi> orgs;
    private OnSelectionChangedListener selectListener;

    public OrgSelectList(Context context, View view, List<String> ids) {
        // Mode 7 is checkable and adds no placeholder, and the views come from the passed root
        // view.
        super(context, 7, view);
        checkedIds = ids;
    }

    public void selectAll(boolean select) {
        adapter.selectAll(select);
    }

    @Override
    public void filter(String keyword) {
        clearItems();
        if (orgs == null)
            return;
        if (CommonUtils.isEmptyOrNull(keyword)) {
            items.addAll(orgs);
        } else {
            int l = orgs.size();
            for (int i = 0; i < l; i++) {
                OrgBusi item = orgs.get(i);
                if ((!CommonUtils.isEmptyOrNull(item.getPinyin()) && item.getPinyin().toUpperCase().contains(
                        keyword.toUpperCase()))
                        || (!CommonUtils.isEmptyOrNull(item.getName()) && item.getName().contains(keyword))) {
                    items.add(item);
                }
            }
        }
        buildIndex();
        // Filtering rebuilds the rows, so the remembered busnos are set on the adapter again.
        if (checkedBusnos != null && checkedBusnos.size() > 0)
            adapter.setSelected(checkedBusnos);
    }

    @Override
    public void createAdapter() {
        adapter = new OrgContactsAdapter(items, 7, true);
    }

    public InformSelectActivity getSelectActivity() {
        // Context must be an InformSelectActivity, or onItemClick and setCheckedIds throw
        // ClassCastException.
        return (InformSelectActivity) context;
    }

    public List<String> getCheckedIds() {
        // Saves the adapter's current selection so the next filter reapplies it, then returns the
        // user ids.
        checkedBusnos = adapter.getSelected();

        return checkedIds;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    public void setOnCheckChangeListener(OnSelectionChangedListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void loadData(boolean refresh) {
        Observable.create((Observable.OnSubscribe<List<OrgBusi>>) subscriber -> {
            // Loads all organizations rather than those under one parent, and shows no loading
            // indicator.
            subscriber.onNext(ContactDataManager.getInstance().getOrgBusiSortedByPinyin(refresh));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<OrgBusi>>() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.getInstance().showToast(R.string.error);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(List<OrgBusi> data) {
                orgs = data;
                if (refresh)
                    searchEdit.setText("");
                filter(searchEdit.getText().toString());
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // A negative position maps to no row, so the tap is ignored.
        if (position < 0)
            return;
        // Takes the host's current list so that edits made elsewhere are included before this tap
        // is applied.
        checkedIds = getSelectActivity().getSelectedIds();
        OrgBusi item = (OrgBusi) items.get(position);
        final String id = item.getBusno();
        // true makes the branch below add this organization's users, and false removes them.
        boolean isAdd = adapter.toggleSelection(id);
        //处理下面的人
        List<String> ids = new ArrayList<>();
        ids.add(id);
        // Runs synchronously inside the click, not on the IO thread.
        List<String> users = ContactDataManager.getInstance().getUserIdsByBusnos(ids, false);

        if (isAdd) {
            for (int i = 0; i < users.size(); i++) {
                // Skips ids that are already checked, so a user in two organizations isn't listed
                // twice.
                if (!checkedIds.contains(users.get(i))) {
                    checkedIds.add(users.get(i));
                }
            }
        } else {
            for (int i = 0; i < users.size(); i++) {
                // Removes every user of this organization, including users also held by another
                // checked organization.
                checkedIds.remove(users.get(i));
            }
        }
        // Recomputes the organization checks, since adding or removing users can complete or break
        // other organizations.
        setCheckedIds(checkedIds);

        if (selectListener != null)
            selectListener.onSelectionChanged();
    }

    public void setCheckedIds(List<String> ids) {
        checkedIds = ids;

        // When the host reports that everything is selected, all rows are checked and the
        // per-organization pass is skipped.
        boolean isAll = getSelectActivity().isAllSelected();
        if (isAll) {
            adapter.selectAll(true);
        } else {
            showLoading();
            // A copy is edited in the background and swapped in only on the main thread.
            final List<String> busnos = new ArrayList<>(checkedBusnos);
            LogUtil.logInfo(OrgSelectList.class, "start setUserIds");
            Observable.create((Observable.OnSubscribe<String>) subscriber -> {

                // Each map key is added or removed as a busno, depending on whether all ids in its
                // value are checked. For example, with u1 and u2 checked, B1 holding [u1, u2] is
                // added and B2 holding [u3] is removed. A key with an empty list counts as fully
                // selected.
                if (checkedIds != null && checkedIds.size() > 0 && orgs != null && orgs.size() > 0) {
                    Map<String, List<String>> userOrgs = ContactDataManager.getInstance().getUserOrgMap();
                    for (Map.Entry<String, List<String>> entry : userOrgs.entrySet()) {
                        List<String> buso = entry.getValue();
                        boolean allSelected = true;
                        for (int i = 0; i < buso.size(); i++) {
                            if (!checkedIds.contains(buso.get(i))) {
                                allSelected = false;
                                break;
                            }
                        }
                        if (allSelected) {
                            if (!busnos.contains(entry.getKey()))
                                busnos.add(entry.getKey());
                        } else {
                            busnos.remove(entry.getKey());
                        }
                    }
                } else {
                    // With no checked ids or no loaded organizations, every organization check is
                    // cleared.
                    busnos.clear();
                }

                // Emits a placeholder value only to reach onNext on the main thread.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                @Override
                public void onError(Throwable e) {
                    showAlert(e.getMessage());
                    dismissLoading();
                }

                @Override
                public void onCompleted() {
                    LogUtil.logInfo(getClass(), "end setUserIds");
                    dismissLoading();
                }

                @Override
                public void onNext(String r) {
                    checkedBusnos = busnos;
                    adapter.setSelected(checkedBusnos);
                }
            });
        }

    }
}

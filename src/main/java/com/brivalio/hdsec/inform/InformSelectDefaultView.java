/*
 * Default recipient page: wraps a checkable user list seeded with the activity's current selection
 * and given the busno. Every check change sends the list's checked ids back through
 * applySelection, and refresh copies the activity's selection into the list, so the two stay in
 * step in both directions. It relies on its context being an InformSelectActivity, and onResume
 * reloads the list.
 */
package com.brivalio.hdsec.inform;

import android.content.Context;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.picker.CheckableUserList;
import com.brivalio.hdsec.view.BaseView;

import java.util.List;

public class InformSelectDefaultView extends BaseView {
    private CheckableUserList contactPicker;
    private String busNo;

    protected InformSelectDefaultView(Context context, String busno) {
        super(context, R.layout.activity_inform_select_default);
        busNo = busno;
        initPicker();
        bindListeners();
    }

    private void initPicker() {
        // Reads the activity's selection at construction, so selectedIds must already be set when
        // this page is created.
        contactPicker = new CheckableUserList(getContext(), getRootView(), getAct().getSelectedIds(), busNo);
    }

    private void bindListeners() {
        contactPicker.setOnCheckChangeListener(() -> {
            getAct().applySelection(contactPicker.getCheckedIds(), 0);
        });
    }

    public void refresh() {
        contactPicker.setCheckedIds(getAct().getSelectedIds());
    }

    public InformSelectActivity getAct() {
        return (InformSelectActivity) getContext();
    }

    public List<String> getIds() {
        return contactPicker.getCheckedIds();
    }

    @Override
    public void onResume(int position) {
        super.onResume(position);
        contactPicker.reload();
    }

    public void setAllChecked(boolean checked) {
        contactPicker.selectAll(checked);
    }

    public boolean isAllSelected(int number) {
        return contactPicker.isOutOfRange(number);
    }
}

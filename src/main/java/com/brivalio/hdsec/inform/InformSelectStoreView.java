/*
 * Wraps an OrgSelectList so the host InformSelectActivity can pick recipients by organization. The
 * selector starts from the activity's selected ids, each check change sends its checked ids back
 * through applySelection with 1, and refreshStores copies the activity's ids back in.
 */
package com.brivalio.hdsec.inform;

import android.content.Context;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.picker.OrgSelectList;
import com.brivalio.hdsec.view.BaseView;

import java.util.List;

public class InformSelectStoreView extends BaseView{

	private OrgSelectList storeSelector;
	
	protected InformSelectStoreView(Context context) {
		super(context, R.layout.inform_select_store);
		
		findViews();
		setupListeners();
	}

	private void findViews(){
		storeSelector = new OrgSelectList(getContext(), getRootView(), getAct().getSelectedIds());
	}
	
	private void setupListeners(){
		storeSelector.setOnCheckChangeListener(() -> {
			getAct().applySelection(storeSelector.getCheckedIds(), 1);
		});
	}
	
	public void refreshStores(){
		storeSelector.setCheckedIds(getAct().getSelectedIds());
	}
	
	public InformSelectActivity getAct(){
		
		return (InformSelectActivity) getContext();
	}
	
	public List<String> getIds(){
		return storeSelector.getCheckedIds();
	}

	/**
	 * Reloads the selector's data each time the view resumes.
	 */
	@Override
	public void onResume(int requestCode) {
		super.onResume(requestCode);
		storeSelector.reload();
	}

	public void setAllSelected(boolean isAllSelected) {
		storeSelector.selectAll(isAllSelected);
	}
	
}

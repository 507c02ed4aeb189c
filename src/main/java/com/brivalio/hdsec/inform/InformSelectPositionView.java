/*
 * Shows job titles from the contact store in a searchable, pull-to-refresh list, where tapping a
 * title adds or removes every user holding that title in the hosting InformSelectActivity's
 * selected-id list. Titles load on an IO thread and are paired index-for-index with their pinyin.
 * filterList rebuilds the list the adapter displays. refreshSelection works out, off the main
 * thread, which titles have all their users selected and pushes those flags into the adapter. The
 * constructor needs the views found and the adapter built before the load result or any listener
 * can use them.
 */
package com.brivalio.hdsec.inform;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.contacts.adapter.SelectableListAdapter;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PinyinUtils;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InformSelectPositionView extends BaseView{

	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private EditText etSearch;
	private SelectableListAdapter adapter;
	private List<String> selectedIds;
	/**
	 * The adapter holds this exact list object, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<String> displayedNames = new ArrayList<>();
	private List<String> allNames = new ArrayList<>();
	/**
	 * Parallel to allNames: entry i is the pinyin of name i, which filterList relies on when it
	 * reads both lists by the same index.
	 */
	private List<String> allPinyins = new ArrayList<>();
	
	protected InformSelectPositionView(Context context) {
		super(context, R.layout.inform_select_position);
		findViews();
		setupRecyclerView();
		loadPositions(false);
		bindListeners();
	}
	
	private void bindListeners() {
		// The selected ids are fetched again from the activity on each tap, so changes made on
		// other screens are seen. Example: a title held by users A and B while A is already
		// selected; selecting adds only B, and deselecting removes both A and B.
		adapter.setOnItemClickListener(position -> {
			selectedIds = getAct().getSelectedIds();
			String title = displayedNames.get(position);
			boolean isSelected = adapter.toggleSelection(title);
			List<User> users = ContactDataManager.getInstance().getUsersByTitle(title,false);
			for(int i = 0;i< users.size();++i){
				if(isSelected){
					if(!selectedIds.contains(users.get(i).getUserId()))
						selectedIds.add(users.get(i).getUserId());
				}else{
					selectedIds.remove(users.get(i).getUserId());
				}
			}
			getAct().applySelection(selectedIds,2);
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every keystroke using the whole current text rather than the changed
				// range.
				filterList(etSearch.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		refreshLayout.setOnRefreshListener(() -> {
			// The spinner is stopped at once while loadPositions(true) reloads the titles in the
			// background.
			refreshLayout.setRefreshing(false);
			loadPositions(true);
		});
	}
	
	public InformSelectActivity getAct(){
		
		// Works only while this view is hosted by InformSelectActivity; any other context throws
		// ClassCastException here.
		return (InformSelectActivity) getContext();
	}
	
	public List<String> getIds(){
		return selectedIds;
	}

	/**
	 * isRefresh is passed to getTitles. onNext rebuilds both name lists and then reapplies the
	 * current search text, so an active filter survives a reload. Any error only shows a database
	 * toast.
	 */
	private void loadPositions(boolean isRefresh) {
		Observable.create((Observable.OnSubscribe<List<String>>) subscriber -> {
			subscriber.onNext(ContactDataManager.getInstance().getTitles(isRefresh));
			subscriber.onCompleted();
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<String>>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable arg0) {
				ToastUtil.getInstance().showToast(R.string.exception_database);
			}

			@Override
			public void onNext(List<String> list) {
				allNames.clear();
				allPinyins.clear();
				allNames.addAll(list);
				for (int i = 0; i < allNames.size(); i++) {
					allPinyins.add(PinyinUtils.getPinyin(allNames.get(i)));
				}
				filterList(etSearch.getText().toString());
			}

		});
	}
	private void findViews() {
		etSearch = dataView.findViewById(R.id.et_search);
		refreshLayout = dataView.findViewById(R.id.refresh_layout);
		recyclerView = dataView.findViewById(R.id.rv_position);
	}
	private void setupRecyclerView() {
		selectedIds = getAct().getSelectedIds();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new SelectableListAdapter(displayedNames, true);
		recyclerView.setAdapter(adapter);
	}
	/**
	 * A null or empty pattern shows every title. Otherwise a title is kept when its name or its
	 * pinyin contains the pattern as a case-sensitive substring.
	 */
	public void filterList(String pattern) {
		displayedNames.clear();
		if (CommonUtils.isEmptyOrNull(pattern)) {
			displayedNames.addAll(allNames);
		} else {
			// 遍历查找匹配项
			for (int i = 0; i < allNames.size(); i++) {
				String name = allNames.get(i);
				String nameChineseStr = allPinyins.get(i);
				// 判断名字或者拼音是否包含搜索模式字符串，包含则同步到显示列表
				if (name.contains(pattern) || nameChineseStr.contains(pattern)) {
					displayedNames.add(name);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	
	public void refreshSelection(){
		selectedIds = getAct().getSelectedIds();
		// For each title the flag starts true and turns false at the first user id missing from
		// the selection, so a title with no users counts as selected.
		Observable.create((Observable.OnSubscribe<Map<String,Boolean>>) subscriber -> {
			Map<String,List<String>> mapIds = ContactDataManager.getInstance().getUserIdsByTitle(false);
			Map<String,Boolean> result = new HashMap<>();
			LogUtil.logInfo(InformSelectPositionView.class,"notifyDataChanged start");
			for (Map.Entry<String, List<String>> entry : mapIds.entrySet()) {
				List<String> values = entry.getValue();
				boolean allSelected = true;
				for(int i = 0; i < values.size(); ++i){
					String id = values.get(i);
					// The selection list is read here on the IO thread.
					if(!selectedIds.contains(id)){
						allSelected = false;
						break;
					}
				}
				result.put(entry.getKey(), allSelected);
			}
			LogUtil.logInfo(InformSelectPositionView.class,"notifyDataChanged end");
			subscriber.onNext(result);
			subscriber.onCompleted();
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String,Boolean>>() {
			@Override
			public void onCompleted() {}
			
			@Override
			public void onError(Throwable throwable) {
				getAct().alert(throwable.getMessage());
			}
			
			@Override
			public void onNext(Map<String,Boolean> t) {
				for (Map.Entry<String, Boolean> entry : t.entrySet()) {
					adapter.setItemSelected(entry.getKey(), entry.getValue());
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Changes only the adapter's marks; the activity's selected ids are left untouched.
	 */
	public void setAllSelected(boolean isAllSelected) {
		adapter.selectAll(isAllSelected);
	}
	
}

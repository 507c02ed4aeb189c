/*
 * Shows a searchable, letter-sorted list of the users tied to a check-in meeting and sends a
 * reminder to the ones that are checked. onCreate wires the views, initView binds the adapter to
 * displayList, and getData fills allContacts from the server; filterList copies matching entries
 * from allContacts into displayList, which is what the adapter renders. The remind button collects
 * the checked ids from displayList, looks up their phone numbers in the local USER table on an io
 * thread, and posts them back from the main thread. The meeting id comes from the "id" intent
 * extra, and both requests use it.
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.SignMyTx;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.UserDao;
import com.brivalio.hdsec.sign.adapter.SortLetterAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.main.addresslist.bean.Store;
import com.brivalio.main.addresslist.bean.StoreComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressSignTxActivity extends BaseActivity implements View.OnClickListener {

	private EditText searchEdit;
	
	private PullToRefreshListView listView;
	private SortLetterAdapter adapter;
	public TextView emptyView;
	
	/**
	 * The adapter holds this same instance, so it is always cleared and refilled in place and
	 * never reassigned.
	 */
	private ArrayList<Store> displayList = new ArrayList<Store>();
	/**
	 * Every fetched user. Entries are appended, never cleared, so it grows with each successful
	 * fetch.
	 */
	private ArrayList<Store> allContacts = new ArrayList<Store>();
	
	TextView titleView;//标题
	ImageView backButton;//返回
	ImageView remindButton;//发送提醒
	TextView selectAllView;

	/**
	 * Closes the activity when any message arrives; sending a delayed message lets the result
	 * toast stay visible for about a second first.
	 */
	Handler exitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			finish();
		}
	};
	
	/**
	 * An empty keyword restores the full list. Otherwise an entry matches if its sort letter
	 * contains the keyword (ignoring case) or its name contains the keyword (case-sensitive).
	 * Because a sort letter is a single character, the keyword "b" matches every entry filed under
	 * "B", while "bo" can match only through the name.
	 */
	private void filterList(String keyword) {
    	if (keyword.equals("")) {
    		displayList.clear();
    		displayList.addAll(allContacts);
    		emptyView.setVisibility(displayList.size() == 0 ? View.VISIBLE : View.GONE);
    		if (adapter != null) {
    			adapter.notifyDataSetChanged();
			}
		}
    	else {
			ArrayList<Store> temp = new ArrayList<Store>();
			for (int i = 0; i < allContacts.size(); i++) {
				if (allContacts.get(i).getSortletter().toLowerCase().contains(keyword.toLowerCase()) || allContacts.get(i).getName().contains(keyword)) {
					temp.add(allContacts.get(i));
				}
			}
			displayList.clear();
			displayList.addAll(temp);
			adapter.notifyDataSetChanged();
			// The empty view is shown only when no contact matches the keyword.
			if (displayList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
			else {
				emptyView.setVisibility(View.GONE);
			}
			// Jumps back to the first row so the new results start at the top.
			listView.getRefreshableView().setSelection(0);
		}
    }
	
	/**
	 * Posts the meeting id. On success each user becomes a pre-checked Store, the list is sorted
	 * with StoreComparator, and then it is shown. On error only the loading indicator is removed
	 * and an alert is raised.
	 */
	private void getData(boolean forceLocal) {
		net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
		params.put("checkInMeetingId", getIntent().getStringExtra("id"));
		new ApiClient<SignMyTx>().postWithCallback("http://server.example:8080/hdsec//checkIn/listRemindUsers", params, new ApiClient.ResultCallback<SignMyTx>() {

			@Override
			public void onSuccess(SignMyTx data) {
				dismissLoading();
				for (SignMyTx.TxUser user : data.data) {
					Store bean = new Store();
					bean.setId(user.userId);
					bean.setName(user.userName);
					// This needs a non-empty enName; for example "zhang" gives the sort letter
					// "Z".
					bean.setSortletter(user.enName.substring(0, 1).toUpperCase());
					allContacts.add(bean);
				}
				for (Store bean : allContacts) {
					// Any non-letter initial such as "3" is replaced with "*", so all of these
					// entries share one group.
					if (!CommonUtils.isAlphabetic(bean.getSortletter())) {
						bean.setSortletter("*");
					}
					// Every fetched user starts out checked, so a reminder goes to everyone unless
					// some are unchecked.
					bean.setCheck(true);
					bean.setCheckId(R.drawable.checkbox2);
				}
				
				StoreComparator pinyinComparator = new StoreComparator();
				Collections.sort(allContacts, pinyinComparator);
				
				displayList.clear();
				displayList.addAll(allContacts);
				adapter.notifyDataSetChanged();
				if (displayList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
				else {
					emptyView.setVisibility(View.GONE);
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onError(String returnCode, String returnMsg) {
				dismissLoading();
				alert("请求失败");
			}
		}, SignMyTx.class);
	}
	
	private void initView() {
		emptyView = ((TextView) findViewById(R.id.empty_view));
		searchEdit = ((EditText) findViewById(R.id.auto_search_et));
		
		listView = ((PullToRefreshListView) findViewById(R.id.address_listview));
		// Pull-to-refresh is turned off, so the list is loaded only once, when the activity is
		// created.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					listView.getRefreshableView().setSelection(0);
				}
			}
		});
		
		adapter = new SortLetterAdapter(this, displayList);
		listView.setAdapter(adapter);
        
        // Filtering runs on every edit with the whole current text, so clearing the field brings
        // the full list back.
        searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterList(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The views must exist before initView attaches listeners and the adapter. showLoading comes
	 * before getData because only getData's callbacks dismiss it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresssignlist);
		
		titleView = findViewById(R.id.title);
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		remindButton = findViewById(R.id.remind_btn);
		remindButton.setOnClickListener(this);
		remindButton.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.sign_sartsendtx));
		titleView.setText("我的同事");
		RelativeLayout rl2 = ((RelativeLayout) findViewById(R.id.rl2));
		selectAllView = ((TextView) findViewById(R.id.select_all_tv));
		selectAllView.setOnClickListener(this);
		
		initView();
		showLoading();
		getData(false);
	}
	
	/**
	 * 返回
	 */
	public void onClickBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_all_tv:
			// Only the entries that pass the current filter are checked; hidden entries keep their
			// state.
			for (Store bean : displayList) {
				bean.setCheck(true);
				bean.setCheckId(R.drawable.checkbox2);
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.remind_btn:
			// Builds a parenthesised list of quoted ids. For checked ids 7 and 9 the buffer
			// becomes "('7','9'," here, and the subscriber swaps the trailing comma for ")" to
			// give "('7','9')".
			final StringBuffer buffer = new StringBuffer("(");
			boolean isChecked = false;
			for (Store bean : displayList) {
				if (bean.isCheck()) {
					isChecked = true;
					buffer.append("'");
					// ids are placed inside a quoted SQL literal
					buffer.append(String.valueOf(bean.getId()).replace("'", "''"));
					buffer.append("'");
					buffer.append(",");
				}
			}
			// With nothing checked a dialog is shown and the method returns before the loading
			// indicator appears.
			if (!isChecked) {
				new HdsecDialog(this).showMessageDialog("提示", (CharSequence) "没有要提醒的人员", new HdsecDialog.ResultListener() {
					
					@Override
					public void onClick(boolean flag) {
					}
				});
				return;
			}
			showLoading();
			Intent intent = new Intent();
			if (buffer.toString().equals("(")) {
				intent.putExtra("data", "[]");
			}
			else {
				// The database query runs on an io thread, and onNext/onError are delivered on the
				// main thread, where the UI and the second request are handled.
				Observable.create((Observable.OnSubscribe<List<Map<String, String>>>) subscriber -> {
					buffer.delete(buffer.length() - 1, buffer.length());
					buffer.append(")");
					// Selects the distinct phone numbers of every user whose id is in the built
					// list.
					String sql = "select distinct  " + UserDao.Properties.Tel.columnName +" from USER where " + UserDao.Properties.UserId.columnName + " in " + buffer;
					subscriber.onNext(ContactDataManager.getInstance().queryMaps(sql));
					subscriber.onCompleted();
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Map<String,String>>>() {

					@Override
					public void onError(Throwable e) {
						alert("请求失败");
						dismissLoading();
					}

					@Override
					public void onCompleted() {
						dismissLoading();
					}

					@Override
					public void onNext(List<Map<String, String>> result) {
						List<String> numberList = new ArrayList<>();
						for (Map<String, String> map : result) {
							// The number is read under "TEL", and the lowercase "tel" key is used
							// when that value is empty, so either key casing in the returned maps
							// is handled.
							String number = map.get("TEL");
							if (CommonUtils.isEmptyOrNull(number)) {
								numberList.add(map.get("tel"));
							} else {
								numberList.add(number);
							}
						}
						// The second request sends the meeting id, the numbers as a JSON array,
						// and the customer id stored in PrefStore.
						net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
						params.put("checkInMeetingId", getIntent().getStringExtra("id"));
						params.put("mobileListStr", new Gson().toJson(numberList));
						params.put("customerId", PrefStore.getInstance().get("key_customerid"));
						new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec//checkIn/remindCheckInMeeting", params, new ApiClient.ResultCallback<BaseResult>() {

							@Override
							public void onSuccess(BaseResult data) {
								dismissLoading();
								// Whether the server reports success or failure, a toast is shown
								// and the screen closes one second later. A request error shows a
								// toast but leaves the screen open.
								if (data.result) {
									Toast.makeText(AddressSignTxActivity.this, "发送成功", Toast.LENGTH_LONG).show();
									exitHandler.sendMessageDelayed(new Message(), 1000);
								}
								else {
									Toast.makeText(AddressSignTxActivity.this, "发送失败", Toast.LENGTH_LONG).show();
									exitHandler.sendMessageDelayed(new Message(), 1000);
								}
							}

							@Override
							public void onError(String returnCode, String returnMsg) {
								dismissLoading();
								Toast.makeText(AddressSignTxActivity.this, "发送失败", Toast.LENGTH_LONG).show();
							}
						}, BaseResult.class);
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
}

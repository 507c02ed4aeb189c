/*
 * Shows a searchable, pull-to-refresh list of all employees, read from a local cache and fetched
 * from the server when the cache is empty or the user pulls to refresh. onCreate builds the views,
 * then getData runs an AsyncTask that fills personsSource. refreshUI copies personsSource into
 * persons, the list the adapter shows. Search text filters personsSource into persons, the side
 * letter bar scrolls to a letter's section, and tapping a row opens the detail screen. The loading
 * flag stops a second load from starting while one is running.
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.SideAlphabetBar;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.main.addresslist.adapter.AddressListAdapter;
import com.brivalio.main.addresslist.bean.Person;
import com.brivalio.main.addresslist.bean.PersonComparator;
import com.brivalio.main.addresslist.dao.PersonDao;
import com.brivalio.main.addresslist.rest.ContactRest;
import com.brivalio.main.http.MCException;

import java.util.ArrayList;

/**
 * 所有员工列表
 */
public class ShowAllEmployeeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = ShowAllEmployeeActivity.class.getSimpleName();
	private PullToRefreshListView addresslist_listview;
	private SideAlphabetBar addresslist_sidebar;
	private TextView addresslist_dialog;
	private EditText addresslist_search_et;
	
	private PopupWindow mPopupWindow;

	private PersonComparator comparator;

	/**
	 * personsSource holds the full loaded set. persons is the same list object the adapter was
	 * given, so it is always cleared and refilled in place, never reassigned.
	 */
	private ArrayList<Person> personsSource = new ArrayList<>();
	private ArrayList<Person> persons = new ArrayList<>();
	private AddressListAdapter adapter;
	public TextView list_no_result;
	/**
	 * Set when a load starts and cleared in onPostExecute. While it is true, getData does nothing.
	 */
	boolean loading;

	private String mCustomId = null;

	/**
	 * 加载进度条
	 */
	private View mProgress;

	/**
	 * 延迟显示进度条
	 */
	private Runnable mShowProgressRun = new Runnable() {
		@Override
		public void run() {
			if (mProgress != null) {
				mProgress.setVisibility(View.VISIBLE);
			}
		}
	};

	private void showProgress() {
		// The bar appears only if the load takes more than 300 ms, so fast loads never flash it.
		mProgress.postDelayed(mShowProgressRun, 300);
	}

	private void dismissProgress() {
		// The pending runnable is removed first, so the bar cannot turn visible after the load has
		// already ended.
		mProgress.removeCallbacks(mShowProgressRun);
		mProgress.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_all_employee_activity);
		setTitleText("所有员工");

		init();

	}

	private void init() {
		initView();
		comparator = new PersonComparator();
		// showProgress uses mProgress, so initView must run before it.
		showProgress();
		getData(false);

	}

	private void initView() {
		mProgress = findViewById(R.id.progressBar);

		list_no_result = findViewById(R.id.list_no_result);
		addresslist_search_et = findViewById(R.id.addresslist_search_et);
		addresslist_listview = findViewById(R.id.address_list);
		
		addresslist_listview.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		addresslist_listview.getLoadingLayoutProxy().setReleaseLabel("松手开始更新...");
		addresslist_listview.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
		addresslist_listview.setOnItemClickListener(this);
		

		addresslist_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the text fires filterData with an empty string, which shows the current
				// full list again before the reload replaces it.
				addresslist_search_et.setText("");
				getData(true);

			}
		});
		// The adapter keeps a reference to persons, which is why later updates change that list
		// instead of swapping it.
		adapter = new AddressListAdapter(ShowAllEmployeeActivity.this, persons, addresslist_listview);
		addresslist_listview.setAdapter(adapter);
		
		
		addresslist_dialog = findViewById(R.id.addresslist_dialog);
		addresslist_sidebar = findViewById(R.id.addresslist_sidebar);
		addresslist_sidebar.setTextView(addresslist_dialog);

		addresslist_sidebar.setOnTouchingLetterChangedListener(new SideAlphabetBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter != null) {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					// If the letter has no section, "#" or "☆" jumps to the top and "*" jumps to
					// the last row. Any other missing letter leaves the list where it is.
					if (position != -1) {
						addresslist_listview.getRefreshableView().setSelectionFromTop(position + 3 - 1, DisplayUtil.dp2px(3));
					} else if (s.contains("#") || s.contains("☆")) {
						addresslist_listview.getRefreshableView().setSelection(0);
					} else if (s.contains("*")) {
						addresslist_listview.getRefreshableView().setSelection(adapter.getCount() - 1);
					}
				}
			}
		});

		addresslist_search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}


	private void getData(final boolean isRefresh) {
		if (!loading) {
			loading = true;
			new AsyncTask<Object, String, Boolean>() {
				@Override
				protected Boolean doInBackground(Object... params) {
					try {
						if (isRefresh) {
							// While another user update is running, this thread checks every 500
							// ms until it ends. It then reads the freshly written cache instead of
							// fetching from the server again.
							if (App.getInstance().USER_UPDATING) {
								while (App.getInstance().USER_UPDATING) {
									SystemClock.sleep(500);
								}
								personsSource = PersonDao.getInstance().getPersonbyCache();
								return true;
							}
							
							//从服务端加载数据
							ContactRest.getInstance().getPersons();
							ContactRest.getInstance().refreshUserImgpath();
							personsSource = PersonDao.getInstance().getPersonbyCache();
						} else {
							// The first load only works when nothing is loaded yet. Otherwise it
							// returns true, and onPostExecute refreshes from the existing data.
							if (personsSource.size() == 0) {
								if (App.getInstance().USER_UPDATING) {
									while (App.getInstance().USER_UPDATING) {
										SystemClock.sleep(500);
									}
									// 同步数据  重新读取
									personsSource = PersonDao.getInstance().getPersonbyCache();
									// refreshUI posts its work to the UI thread, so the list
									// updates here and again in onPostExecute once this returns
									// true.
									refreshUI();
									return true;
								}
								personsSource = PersonDao.getInstance().getPersonbyCache();

								// An empty cache leads to a server fetch, and the cache is then
								// read again.
								if (personsSource.size() == 0) {
									ContactRest.getInstance().getPersons();
									ContactRest.getInstance().refreshUserImgpath();
									personsSource = PersonDao.getInstance().getPersonbyCache();
								}
								refreshUI();
							}

						}
					} catch (MCException e) {
						e.printStackTrace();
						// The exception message is passed to onProgressUpdate, but the dialog
						// shows the generic network_error string instead.
						publishProgress(e.getMessage());
						return false;
					}
					return true;
				}

				@Override
				protected void onProgressUpdate(String... values) {
					try {
						if (values == null || values.length == 0) {
							return;
						}

						final MyDialog dia = new MyDialog(ShowAllEmployeeActivity.this);
						dia.showSimpleDialog("提示", ShowAllEmployeeActivity.this.getResources().getString(R.string.network_error), null);

					} catch (Exception e) {
					}
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						refreshUI();
					}
					// Runs whether the load succeeded or failed, so a failed first load shows the
					// empty-result label.
					if (persons.size() == 0) {
						list_no_result.setVisibility(View.VISIBLE);
					} else {
						list_no_result.setVisibility(View.GONE);
					}
					// Stops the pull-to-refresh header animation before loading is cleared, so a
					// new load is allowed.
					addresslist_listview.onRefreshComplete();
					loading = false;

					dismissProgress();
				}
			}.execute();
		}
	}

	private void refreshUI() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					persons.clear();
					persons.addAll(personsSource);
					adapter.notifyDataSetInvalidated();
					if (persons.size() == 0) {
						list_no_result.setVisibility(View.VISIBLE);
					} else {
						list_no_result.setVisibility(View.GONE);
					}
					dismissProgress();
				}
			});
		} catch (Exception e1) {
		}
	}

	/**
	 * 根据输入框的数据，更新显示数据
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty query restores every person and does not scroll.
		if (filterStr.equals("")) {
			persons.clear();
			persons.addAll(personsSource);
			adapter.notifyDataSetChanged();
		} else {
			ArrayList<Person> personsFriltered = new ArrayList<Person>();
			ArrayList<Person> source = personsSource;
			for (int i = 0; i < source.size(); i++) {
				// Pinyin and sort letter are compared case-insensitively, but the name is compared
				// case-sensitively. For example, "ZH" matches pinyin "zhangsan" through
				// lower-casing.
				if (source.get(i).getPinyin().toLowerCase().contains(filterStr.toLowerCase()) || source.get(i).getSortletter().toLowerCase().contains(filterStr.toLowerCase())
						|| source.get(i).getName().contains(filterStr)) {
					personsFriltered.add(source.get(i));
				}
			}
			persons.clear();
			persons.addAll(personsFriltered);
			adapter.notifyDataSetChanged();
			if (persons.size() == 0) {
				list_no_result.setVisibility(View.VISIBLE);
			} else {
				list_no_result.setVisibility(View.GONE);
			}
			// Scrolls back to the first row so the first match is shown.
			addresslist_listview.getRefreshableView().setSelection(0);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		position = position - 1;// 下拉刷新头部占一个位置，所以要减1
		// persons holds the rows currently shown, so a filtered list maps each tapped row to the
		// matching filtered person.
		Person p = persons.get(position);
		LogUtil.logError(getClass(),new Gson().toJson(p));

		// The detail screen receives the person's name and id as the "name" and "userid" extras.
		Intent intent = new Intent(this, ShowEmployeeDetailActivity.class);
		intent.putExtra("name",p.getName());
		intent.putExtra("userid",p.getId());
		startActivity(intent);

	}
	
}

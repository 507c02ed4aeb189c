/*
 * Shows a list of activities fetched from the server, current ones when isHistory is 0 and past
 * ones otherwise, and opens BreachActivity for a tapped entry. The constructor finds the floating
 * button and starts getData, and its success path calls init to fill data, bind the adapter once,
 * and set up the empty view and the button. A row tap copies that row, looks up a store name
 * through a web service call on a background thread, and posts the copy to MyHandler, which builds
 * the intent. onResume sets the button again and reloads when asked, and onBaseViewDestory closes
 * a loading dialog that is still showing.
 */
package com.brivalio.hdsec.breach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.CommonEntity;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.utils.HttpClientInvokeWs;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyImageLoader;
import com.brivalio.hdsec.utils.MyLoadingDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang.StringUtils;

public class NewActionBaseView extends BaseView implements AdapterView.OnItemClickListener {
	private ListView listview;
	/**
	 * Created once and only refilled in place, so the adapter built in init keeps seeing the
	 * current rows.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleListAdapter<Map<String, String>> mAdapter = null;
	Context context;
	Activity activity;
	/**
	 * 0 selects the current list and any other value the history list; it also picks the
	 * empty-view text and is passed on as the request code.
	 */
	int isHistory;
	ImageButton btn;
	MyLoadingDialog mLoadingDialog;

	protected NewActionBaseView(Context context, int layoutResID, int isHistory) {
		super(context, layoutResID);
		this.context = context;
		this.activity = (Activity) context;
		this.isHistory = isHistory;
		// The floating button, shown only to admins viewing the current list.
		btn = dataView.findViewById(R.id.fab);
		initDialog();
		getData(isHistory);
	}

	private void initDialog() {
		mLoadingDialog = new MyLoadingDialog(context, R.style.loading_dialog);
	}

	/**
	 * Sends isHistory and the locally stored company id and admin flag; the dialog is shown before
	 * the request and dismissed in both callbacks.
	 */
	private void getData(int isHistory) {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
		String isAdmin = LocalStorageUtils.getInstance().get("key_isadmin");
		String customerid = LocalStorageUtils.getInstance().get("key_customerid");
		String url = "http://server.example:8080/hdsec/singleItem/getActivityList";
		AjaxParams params = new AjaxParams();
		params.put("isHistory", String.valueOf(isHistory));
		params.put("companyId", customerid);
		params.put("isAdmin", isAdmin);
		new HttpUtils<CommonEntity>().get(url, params,new HttpUtils.HttpGetCallback<CommonEntity>() {
					@Override
					public void onSuccess(CommonEntity commonEntity) {
						init(commonEntity);
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
					}

					@Override
					public void onFailure(String errorNo, String strMsg) {
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						MyDialog dia = new MyDialog(context);
						dia.showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
					}
				}, CommonEntity.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		boolean isNetAvailable = CommonUtils.isNetworkAvailable(context);
		if (isNetAvailable) {
			// The row is copied so the storeName added by the worker thread is not written into
			// the map the adapter draws from.
			final Map<String, String> item = new HashMap<String, String>(data.get(position));
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Asks the configured web service for the organisation name whose code matches
					// a system setting.
					String sql = "select rtrim(orgname) from c_org_tran where org_tran_code=(select para from c_sys_ini where ini='1001')";
					String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");
					String wsdlLocation = LocalStorageUtils.getInstance().get("key_server_url");
					try {
						String response = HttpClientInvokeWs.getInstance().getJsonStr(wsdlLocation, verifyCode, sql);
						Message msg = new Message();
						Map<String, String> map = item;
						// Takes the text between the first two double quotes of the response as
						// the store name; without such a pair this yields null.
						String storeName = StringUtils.substringBetween(response, "\"", "\"");
						map.put("storeName", storeName);
						msg.obj = map;
						// The map goes through the handler so the intent is built and started on
						// the handler's thread, not on the worker thread.
						MyHandler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						// Dialogs must be shown on the UI thread, so the failure dialog is posted
						// there.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MyDialog dia = new MyDialog(context);
								dia.showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
							}
						});
					}
				}
			}).start();
		} else {
			MyDialog dia = new MyDialog(context);
			dia.showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
		}
	}

	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs this
	 * view.
	 */
	Handler MyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, String> map = (Map<String, String>) msg.obj;
			Intent intent = new Intent(context, BreachActivity.class);
			intent.putExtra("activityId", map.get("id"));
			intent.putExtra("status", map.get("status"));
			intent.putExtra("companyId", map.get("companyId"));
			intent.putExtra("createrId", map.get("createrId"));
			intent.putExtra("isHistory", String.valueOf(isHistory));
			intent.putExtra("pharmaceuticalFactoryId",map.get("pharmaceuticalFactoryId"));
			intent.putExtra("startTime", map.get("factoryStartTime"));
			intent.putExtra("endTime", map.get("factoryEndTime"));
			// Joins the contact name and number after a fixed label, with two spaces between them.
			String nameTel = "负责人：" + map.get("picUserName") + "  "+ map.get("contactNo");
			intent.putExtra("title",map.get("title"));
			intent.putExtra("factoryName",map.get("storeName"));
			intent.putExtra("picDescPath", map.get("picDescPath"));
			intent.putExtra("nameTel", nameTel);
			// The index of the first visible row is passed as position, not the index of the
			// tapped row.
			int position = listview.getFirstVisiblePosition();
			intent.putExtra("position", position);
			String codeList = map.get("codeList");
			intent.putExtra("codeList", codeList);
			intent.putExtra("salesTaskType", map.get("salesTaskType"));
			// The request code is isHistory, so a result can be matched to the list that launched
			// it.
			activity.startActivityForResult(intent, isHistory);
		};
	};

	private void init(CommonEntity entity) {
		data.clear();
		data.addAll(entity.getData());
		// The list view is looked up on every load, but the adapter is set only on the first one.
		listview = findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		// Only an empty current list offers the add button, and only when the stored admin flag is
		// "1"; bringToFront keeps it above the empty view.
		if (data.size() == 0) {
			if (isHistory == 0) {
				setEmptyView(listview, "暂时没有任何活动", R.mipmap.ic_nodata_new_action);

				String isAdmin = LocalStorageUtils.getInstance().get("key_isadmin");
				if ("1".equals(isAdmin)) {
					btn.setVisibility(View.VISIBLE);
					btn.bringToFront();
				} else {
					btn.setVisibility(View.GONE);
					btn.setOnClickListener(null);
				}

			} else {
				setEmptyView(listview, "无历史活动记录",R.mipmap.ic_nodata_outwork_sign);
				btn.setVisibility(View.GONE);
				btn.setOnClickListener(null);
			}
		}

		if (mAdapter == null) {
			mAdapter = new SimpleListAdapter<Map<String, String>>(context, data,R.layout.breach_action_list_item) {
				@Override
				public void convert(final CommonViewHolder helper, final Map<String, String> item,int position) {
					// Status codes 0, 3, 2 and 4 each choose a header image, and a left image only
					// in the current list; any other status changes neither, so a recycled row
					// keeps its earlier images.
					if (item.get("status").equals("0")) {
						if (isHistory == 0) {
							helper.setImageResource(R.id.homepageleft,
									R.drawable.home_page_enable);
						}
						helper.setImageResource(R.id.homepageHead,
								R.drawable.home_page_enable_);
					} else if (item.get("status").equals("3")) {
						if (isHistory == 0) {
							helper.setImageResource(R.id.homepageleft,
									R.drawable.home_page_old);
						}
						helper.setImageResource(R.id.homepageHead, R.drawable.home_page_old_);
					} else if (item.get("status").equals("2")) {
						if (isHistory == 0) {
							helper.setImageResource(R.id.homepageleft,
									R.drawable.home_page_new);
						}
						helper.setImageResource(R.id.homepageHead,
								R.drawable.home_page_new_);
					} else if (item.get("status").equals("4")) {
						if (isHistory == 0) {
							helper.setImageResource(R.id.homepageleft,
									R.mipmap.home_page_ing);
						}
						helper.setImageResource(R.id.homepageHead,
								R.drawable.home_page_new_);
					}
					ImageView lock = helper.findView(R.id.homeImage05);
					lock.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.drawable.home_page_time));
					ImageView ivLeft = helper.findView(R.id.ivTitlePic);
					// The picture path of the row is appended to the server base address, and the
					// launcher icon is shown while it loads.
					String url = "http://server.example:8080/hdsec" + item.get("picDescPath");
					helper.setText(R.id.title, item.get("title"));
					helper.setText(R.id.txtDesc, item.get("txtDesc"));
					// Keeps the date part with dashes turned into slashes, which gives
					// "YYYY/MM/DD-YYYY/MM/DD".
					helper.setText(R.id.time, StringUtils.substringBefore(item.get("startTime").replace("-", "/"), " ")+ "-"
							+ StringUtils.substringBefore(item.get("endTime").replace("-", "/"), " "));
					MyImageLoader.getInstance().displayImage(url, ivLeft,R.mipmap.ic_launcher);
				}
			};
			listview.setAdapter(mAdapter);
		}
		// Runs on every load so the refilled list redraws.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume(int type, boolean isRefresh, int pos) {

		String isAdmin = LocalStorageUtils.getInstance().get("key_isadmin");
		if (type == 0) {
			if ("1".equals(isAdmin)) {
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.GONE);
				btn.setOnClickListener(null);
			}
		} else {
			btn.setVisibility(View.GONE);
			btn.setOnClickListener(null);
		}
		if (isRefresh) {
			getData(type);
		}
	}

	@Override
	public void onBaseViewDestory(int curIndex) {
		LogUtil.logError(getClass(), "onBaseViewDestory_"+ (mLoadingDialog == null ? "is null" : "not null"));
		// Closes a dialog left showing when the view is torn down while a request is still
		// running.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		super.onBaseViewDestory(curIndex);
	}
}

/*
 * Shows stored company entries, maps read by the keys companyName, serverUrl and verifyCode, as
 * rows of a drop-down list on the login screen, and lets the user pick or delete one. The code
 * expects refreshData to be called before rows are drawn, since it supplies the list, the popup,
 * the company label, both credential fields and the adapter to notify. Picking a row stores that
 * company's encoded server url and verify code, shows its name and empties both credential fields.
 * Deleting rebuilds the stored company_info JSON without entries sharing that row's server url,
 * clears the stored url and code, and redraws the list.
 */
package com.brivalio.hdsec.login.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyLog;
import com.brivalio.hdsec.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractSpinerAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * After refreshData this is the caller's own list object, so the clear and addAll on deletion
	 * also change the caller's list.
	 */
	private List<Map<String, String>> mObjects = new ArrayList<Map<String, String>>();
	private LayoutInflater mInflater;
	private int mSelectItem = 0;

	private SpinerPopWindow spinerPopWindow;
	private TextView tvCompanyname;
	private EditText userNameEt;
	private AbstractSpinerAdapter mAdapter;
	private EditText userPasswordEt;

	public AbstractSpinerAdapter(Context context) {
		init(context);
	}

	/**
	 * The caller's list is kept by reference and not copied. The index is clamped into range: -3
	 * becomes 0, and 5 with three items becomes 2. An empty list leaves -1.
	 */
	public void refreshData(SpinerPopWindow pw, AbstractSpinerAdapter mAdapter, List<Map<String, String>> objects, TextView tvCompanyname, EditText userNameEt, EditText userPasswordEt, int selIndex) {

		this.spinerPopWindow = pw;
		this.tvCompanyname = tvCompanyname;
		this.userNameEt = userNameEt;
		this.mAdapter = mAdapter;
		this.userPasswordEt = userPasswordEt;
		mObjects = objects;
		if (selIndex < 0) {
			selIndex = 0;
		}
		if (selIndex >= mObjects.size()) {
			mSelectItem = mObjects.size() - 1;
		} else {
			mSelectItem = selIndex;
		}
	}

	private void init(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Map<String, String> getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated without a parent, so layout params from the list are not applied to the
			// row.
			convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.textView);
			viewHolder.deleteIb = (ImageButton) convertView.findViewById(R.id.deleteIb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every map must have a companyName, because equals is called on its value. The two fixed
		// names never get a delete button.
		if (getItem(pos).get("companyName").equals("演示环境") || getItem(pos).get("companyName").equals("添加公司")) {
			viewHolder.deleteIb.setVisibility(View.GONE);
		} else {
			viewHolder.deleteIb.setVisibility(View.VISIBLE);
			viewHolder.deleteIb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {

					new MyDialog(mContext).showDialog("温馨提示", "请确认是否要删除公司:\n \"" + getItem(pos).get("companyName") + "\"", "确定", "取消", new MyDialog.MyDialogCallback() {
						@Override
						public void onClick(boolean isConfirm) {
							if (isConfirm) {

								// The entry is removed from the saved JSON, not from mObjects.
								// Whatever is stored replaces the shown list.
								String companyInfo = LocalStorageUtils.getInstance().get("company_info");

								List<Map<String, String>> mObjectsNew = new ArrayList<Map<String, String>>();

								List<Map<String, String>> listLocal = Util.str2T(companyInfo, new TypeToken<List<Map<String, String>>>() {
								}.getType());

								// keep every stored company except the one with this item's server url
								for (Map<String, String> map : listLocal) {
									MyLog.e(this.getClass(), "item:" + getItem(pos).get("serverUrl"));

									// An entry is kept if its url is empty or differs from the
									// clicked row's url. Any other entry with the same url is
									// dropped as well.
									if (StringUtils.isNotEmpty(map.get("serverUrl"))) {
										if (!map.get("serverUrl").equals(getItem(pos).get("serverUrl"))) {
											mObjectsNew.add(map);
										}
									}

									if (StringUtils.isEmpty(map.get("serverUrl"))) {
										mObjectsNew.add(map);
									}
									MyLog.e(this.getClass(), "listrrr:" + new Gson().toJson(mObjectsNew));

								}

								// Every field and saved key is cleared, even when the deleted
								// company is not the selected one.
								tvCompanyname.setText("");
								userNameEt.setText("");
								userPasswordEt.setText("");

								LocalStorageUtils.getInstance().set("key_server_url", LocalStorageUtils.getInstance().encode(""));

								LocalStorageUtils.getInstance().set("key_verify_code", LocalStorageUtils.getInstance().encode(""));

								mObjects.clear();
								mObjects.addAll(mObjectsNew);
								mAdapter.notifyDataSetChanged();
								// The stored JSON is written only after the in-memory list is
								// replaced and the adapter notified, so both hold the same
								// entries.
								LocalStorageUtils.getInstance().set("company_info", new Gson().toJson(mObjects));
							}
						}
					});

				}
			});
		}

		// Listeners are set only for real companies; the two special rows have any listener from a
		// recycled view cleared.
		if (!getItem(pos).get("companyName").equals("添加公司") && !getItem(pos).get("companyName").equals("演示环境")) {
			viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					tvCompanyname.setTextColor(mContext.getResources().getColor(R.color.black));
					tvCompanyname.setText(getItem(pos).get("companyName"));
					userNameEt.setText("");
					userPasswordEt.setText("");

					// These two keys are cleared when a company is deleted. Entries without a
					// verifyCode pass null to encode.
					LocalStorageUtils.getInstance().set("key_server_url", LocalStorageUtils.getInstance().encode(getItem(pos).get("serverUrl")));

					LocalStorageUtils.getInstance().set("key_verify_code", LocalStorageUtils.getInstance().encode(getItem(pos).get("verifyCode")));

					// The popup is closed only when one was passed in and is still showing.
					if (spinerPopWindow != null && spinerPopWindow.isShowing()) {

						spinerPopWindow.dismiss();
					}

				}
			});
		} else {
			// Because views are recycled, a special row could otherwise keep a real company's
			// handler. Clearing it stops clicks on that row.
			viewHolder.mTextView.setOnClickListener(null);
			viewHolder.mTextView.setClickable(false);
		}

		viewHolder.mTextView.setText(getItem(pos).get("companyName"));
		return convertView;
	}

	/**
	 * Nothing in this adapter calls it. Row taps are handled directly by the listener set on each
	 * row's text view.
	 */
	public interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	/**
	 * Cached in the row's tag, so a recycled row skips the two findViewById calls.
	 */
	public static class ViewHolder {
		public TextView mTextView;
		public ImageButton deleteIb;
	}

}

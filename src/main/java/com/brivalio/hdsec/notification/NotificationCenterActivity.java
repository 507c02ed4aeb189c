/*
 * Shows the current user's messages fetched from the server, with unread messages listed before
 * read ones and a status header on the first row of each group. A long press highlights a row and
 * shows a delete popup above or below it, and the popup's icon deletes that row's message through
 * a second request. The list fields, the popup fields and the selection state are shared by the
 * list listeners, the network callbacks and deleteMessage. A successful delete, or a returning
 * child screen that reports result code 10 or 11, reloads everything through initView.
 */
package com.brivalio.hdsec.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.CommonEntity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.notification.util.ListViewCompat;
import com.brivalio.hdsec.notification.util.SlideView;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class NotificationCenterActivity extends BaseActivity implements View.OnClickListener {

	private ListViewCompat listView;
	private List<NotificationItem> items = new ArrayList<NotificationItem>();
	View anchorView;
	int selectionMode = 0; // 0:Normal Mode 1:LongClick Mode
	View selectedView = null;
	/**
	 * Set on each long press and read by deleteMessage when the delete icon is tapped.
	 */
	int selectedPosition = 0;
	/**
	 * Each popup is built once on the first long press and reused after that; popupBelow holds the
	 * normal delete icon and popupAbove holds the back variant.
	 */
	private PopupWindow popupBelow;
	private PopupWindow popupAbove;
	private ImageView deleteIcon;
	private ImageView deleteIconBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_center_activity);
		listView = findViewById(R.id.list);
		setTitleText("消息中心");
		anchorView = findViewById(R.id.fillParent);
		// The right icon stays hidden until the admin check reports true.
		rightImageView.setVisibility(View.GONE);
		CommonUtils.checkAdminStatus(result -> {
			if(result) {
				rightImageView.setVisibility(View.VISIBLE);
				rightImageView.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.mipmap.send_btn));
				rightImageView.setOnClickListener(new SendEntryListener(this));
			}
		});
		initView();
	}

	@Override
	public void finish() {
		// Result code 102 is set on every close, whatever the route.
		setResult(102);
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED is 0, so these cases match result codes 10 and 11.
		switch(resultCode) {
			case RESULT_CANCELED + 10:
				initView();
				break;
			case RESULT_CANCELED + 11:
				initView();
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_button:
				Toast.makeText(NotificationCenterActivity.this, "delete", Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	NotificationAdapter adapter;

	private void initView(){
		// The adapter is created only on the first call; later reloads reuse it and attach the
		// list listeners again.
		if(adapter == null) {
			adapter = new NotificationAdapter();
			listView.setAdapter(adapter);
		}
		// The loading indicator is dismissed in both the success and the error callback.
		showLoading();
		CommonUtils.checkAdminStatus(result -> {
			if(!result) rightImageView.setVisibility(View.GONE);
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll change while a row is selected closes the popups and clears the
				// highlight, because they would no longer line up with the row.
				if(selectionMode == 1) {
					if(popupBelow != null && popupBelow.isShowing()) popupBelow.dismiss();
					if(popupAbove != null && popupAbove.isShowing()) popupAbove.dismiss();
					if(selectedView != null) selectedView.setBackgroundColor(getResources().getColor(R.color.white));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				selectedPosition = position;
				// The previous row's highlight is cleared before the new row is marked.
				if(selectedView != null && selectionMode == 1) selectedView.setBackgroundColor(getResources().getColor(R.color.white));
				view.setBackgroundColor(getResources().getColor(R.color.popup_on_longclick));
				selectionMode = 1;
				selectedView = view;
				
				View popMenuView = getLayoutInflater().inflate(R.layout.delete_pop_menu, null);
				View popMenuViewBack = getLayoutInflater().inflate(R.layout.delete_pop_menu, null);

				deleteIcon = popMenuView.findViewById(R.id.delete_icon);
				deleteIconBack = popMenuViewBack.findViewById(R.id.delete_icon);

				// deleteMessage reads selectedPosition when the icon is tapped, so the icons
				// inside the popups built on the first press still act on the row pressed most
				// recently.
				deleteIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						deleteMessage();
					}
				});
				deleteIconBack.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						deleteMessage();
					}
				});

				deleteIcon.setImageBitmap(CommonUtils.decodeRawBitmap(NotificationCenterActivity.this, R.mipmap.notification_delete_icon));
				deleteIconBack.setImageBitmap(CommonUtils.decodeRawBitmap(NotificationCenterActivity.this, R.mipmap.notification_delete_icon_back));

				int location[] = new int[2];
				view.getLocationInWindow(location);
				int locationTitle[] = new int[2];
				anchorView.getLocationInWindow(locationTitle);
				if(popupBelow != null && popupBelow.isShowing()) {
					popupBelow.dismiss();
				}
				if(popupAbove != null && popupAbove.isShowing()) {
					popupAbove.dismiss();
				}
			
				if(popupBelow == null) {
					popupBelow = new PopupWindow(popMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					popupBelow.setOutsideTouchable(true);
				}
				if(popupAbove == null) {
					popupAbove = new PopupWindow(popMenuViewBack, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					popupAbove.setOutsideTouchable(true);
				}
				// The key is the character code of the row's sortKey, used to tell whether this
				// row is the first one of its group.
				int key = getGroupKey(position);
				int xOffsetPos = view.getMeasuredWidth()/2 - 60;
				LogUtil.logError(getClass(), "location[1]:"+location[1] + "\t locationTitle[1]:"+locationTitle[1]);
				// A row near the top gets the popup dropped below it; for example, with the anchor
				// at window y 100 the limit is 300 + 50 = 350, so a row at y 300 uses popupAbove
				// with no vertical offset.
				if (location[1] < locationTitle[1]*3 + locationTitle[1]/2) {
					popupAbove.showAsDropDown(view, xOffsetPos, 0);
				}
				else {
					int xOffsetNeg;
					// Otherwise the popup is moved up over the row: by one row height for a
					// group's first row, which shows the header, and by 1.5 heights for other
					// rows, e.g. height 80 gives -80 or -120.
					if(position == findGroupPosition(key)) {
						xOffsetNeg = -view.getHeight();
					}
					else {
						xOffsetNeg = -view.getHeight()*2 + view.getHeight()/2;
					}
					popupBelow.showAsDropDown(view, xOffsetPos, xOffsetNeg);
				}
				// Returning true consumes the long press, so the item-click handler does not also
				// run.
				return true;
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				view.setBackgroundColor(getResources().getColor(R.color.white));
				if(selectedView != null && selectionMode == 1) {
					selectedView.setBackgroundColor(getResources().getColor(R.color.white));
					selectionMode = 0;
					selectedView = null;
				}
				if(popupBelow != null && popupBelow.isShowing()) {
					popupBelow.dismiss();
				}
				if(popupAbove != null && popupAbove.isShowing()) {
					popupAbove.dismiss();
				}
			}
		});

		String customerId = PrefStore.getInstance().get("key_customerid");
		String userId = PrefStore.getInstance().get("key_userid");
		AjaxParams rp = new AjaxParams();
		rp.put("customerId", customerId);
		rp.put("userId", userId);
		// Clearing the list before the request keeps old rows from showing while the new data
		// loads.
		items.clear();
		adapter.notifyDataSetChanged();
		new ApiClient<CommonEntity>().postWithCallback("http://server.example:8080/app//message/listMessage", rp,
				new ApiClient.ResultCallback<CommonEntity>() {
					@Override
					public void onSuccess(CommonEntity entity) {
						dismissLoading();
						Gson gson = new Gson();
						String json = gson.toJson(entity);
						LogUtil.logError(getClass(), "onSuccess:" + json);
						List<Map<String, String>> rows = entity.getData();
						NotificationItem item;
						// Every map must have non-null "type" and "hasRead" values, or equals
						// throws; unread rows get sortKey "A" and read rows get "B".
						for(Map<String, String> row:rows) {
							item = new NotificationItem();
							item.id = row.get("id");
							item.content = row.get("content");
							item.label = (row.get("type").equals("1")?"来自公司消息":"来自系统消息")+"\t"+row.get("createTime");
							if(row.get("hasRead").equals("1")) {
								item.sortKey = "B";
								item.statusText = "历史消息";
							}
							else {
								item.sortKey = "A";
								item.statusText = "新消息";
							}

							items.add(item);
						}
						if (items.size() == 0) {
							setEmptyView(listView, "暂无任何消息", R.mipmap.none_data);
						}
						// Only "A" and "B" are assigned above, so the symbol branches never match
						// and the sort comes down to compareTo, putting unread before read;
						// Collections.sort is stable, so the server's order is kept within each
						// group.
						Collections.sort(items, new Comparator<NotificationItem>() {
							@Override
							public int compare(NotificationItem lhs, NotificationItem rhs) {
								if(lhs.sortKey.equals("#") || lhs.sortKey.equals("☆") || rhs.sortKey.equals("*"))
									return -1;
								else if(lhs.sortKey.equals("*") || rhs.sortKey.equals("#") || rhs.sortKey.equals("☆"))
									return 1;
								else if (StringUtils.equals(lhs.sortKey, rhs.sortKey)) {
									return lhs.sortKey.compareTo(rhs.sortKey);
								} else {
									return lhs.sortKey.compareTo(rhs.sortKey);
								}
							}
						});
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(String errorNo, String strMsg) {
						dismissLoading();
						LogUtil.logError(getClass(), "errorNo:" + strMsg);
					}
				}, CommonEntity.class);

	}
	
	private static class ViewHolder {
		public TextView titleView;
		public TextView timeView;
		public TextView contentView;
		
		ViewHolder(View view) {
			titleView = view.findViewById(R.id.title);
			timeView = view.findViewById(R.id.time);
			contentView = view.findViewById(R.id.content_view);
		}
	}
	
	private class NotificationAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		NotificationItem selectedItem = null;

		NotificationAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View rowView = inflater.inflate(R.layout.notification_center_list_item, null);
			ViewHolder holder = new ViewHolder(rowView);
			selectedItem = items.get(position);
			int key = getGroupKey(position);
			// Only the first row of a group shows the status text, which works as a section header
			// because the list is sorted by key.
			if(position == findGroupPosition(key)) {
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setText(selectedItem.statusText);
			}
			else {
				holder.contentView.setVisibility(View.GONE);
			}
			holder.titleView.setText(selectedItem.content);
			holder.timeView.setText(selectedItem.label);
			return rowView;
		}

	}

	private void deleteMessage() {
		// selectedPosition must still index a row in items; the server deletes by the message id.
		String messageId = items.get(selectedPosition).id;
		showLoading();
		String userId = PrefStore.getInstance().get("key_userid");
		AjaxParams rp = new AjaxParams();
		rp.put("id", messageId);
		rp.put("userId", userId);

		new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/app//message/deleteMessage", rp,
				new ApiClient.ResultCallback<BaseResult>() {
					@Override
					public void onSuccess(BaseResult entity) {
						dismissLoading();
						Gson gson = new Gson();
						String json = gson.toJson(entity);
						LogUtil.logError(getClass(), "onSuccess:" + json);
						// After a successful delete, the list is emptied and reloaded from the
						// server instead of removing the single row.
						items.clear();
						adapter.notifyDataSetChanged();
						initView();
						if(popupAbove != null && popupAbove.isShowing()) {
							popupAbove.dismiss();
						}
						if(popupBelow != null && popupBelow.isShowing()) {
							popupBelow.dismiss();
						}
					}

					@Override
					public void onError(String errorNo, String strMsg) {
						dismissLoading();
						LogUtil.logError(getClass(), "errorNo:" + strMsg);
						if(popupAbove != null && popupAbove.isShowing()) {
							popupAbove.dismiss();
						}
						if(popupBelow != null && popupBelow.isShowing()) {
							popupBelow.dismiss();
						}
					}
				}, BaseResult.class);
	}

	public class NotificationItem {
		public String id;
		public String content;
		public SlideView slideView;
		public String label;
		public String sortKey;
		public String statusText;
	}

	/**
	 * Returns the first character as an int, e.g. 'A' gives 65.
	 */
	public int getGroupKey(int position) {
		return items.get(position).sortKey.charAt(0);
	}

	/**
	 * Linear scan that returns the first index whose key matches, or -1 if none does; on the
	 * sorted list that index is the group's first row.
	 */
	public int findGroupPosition(int key) {
		for(int i=0; i<items.size(); i++) {
			if(items.get(i).sortKey.charAt(0) == key) {
				return i;
			}
		}
		return -1;
	}
}

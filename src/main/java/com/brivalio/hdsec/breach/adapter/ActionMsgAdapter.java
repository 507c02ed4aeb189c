/*
 * Binds action-performance messages to list rows, each showing the message text, its update time
 * in relative form and a grid of attachment thumbnails. Each row bind gives the grid a new
 * MyAdapter over that message's attachments. That adapter loads each image from the server and, on
 * a tap, opens a photo dialog over all of the message's images.
 */
package com.brivalio.hdsec.breach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.ActionMsgInfo;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyImageLoader;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;
import com.brivalio.hdsec.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ActionMsgAdapter
 * @Description: 行动表现
 * 
 */
public class ActionMsgAdapter extends BaseAdapter {

	private List<ActionMsgInfo.MessageInfo> messageInfos;
	private Context mContext;

	public ActionMsgAdapter(List<ActionMsgInfo.MessageInfo> messageInfos, Context mContext) {
		this.messageInfos = messageInfos;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return messageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return messageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in; a reused row has every
			// field, including a new grid adapter, set again below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_action_msg_item, null);
		}

		ActionMsgInfo.MessageInfo messageInfo = messageInfos.get(position);

		((TextView) ViewFinder.findCachedView(convertView, R.id.tv_text)).setText(messageInfo.txtInfo);

		((TextView) ViewFinder.findCachedView(convertView, R.id.tv_time)).setText(CommonUtils.formatRelativeTime(messageInfo.updateTime));

		final List<ActionMsgInfo.Attachment> list = messageInfo.attachments;

		// The grid itself is made non-clickable and disabled, so image taps depend on each
		// ImageView's own listener set in MyAdapter.
		NoScrollGridView gv = convertView.findViewById(R.id.gv_img);
		gv.setClickable(false);
		gv.setPressed(false);
		gv.setEnabled(false);
		gv.setAdapter(new MyAdapter(mContext, list));

		return convertView;
	}

	class MyAdapter extends BaseAdapter {

		private Context context;
		private List<ActionMsgInfo.Attachment> list;

		MyAdapter(Context context, List<ActionMsgInfo.Attachment> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position itself, not the attachment at that position.
		 */
		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_action_msg_item_grid_item, null);
			}

			// Each attachment path is appended to the same server prefix to form its image URL.
			String url = "http://server.example:8080/hdsec" + list.get(position).path;

			// The full URL list is rebuilt for each cell so the dialog can page through all of the
			// message's attachments, starting at the tapped position.
			final List<String> listPath = new ArrayList<String>();

			for (ActionMsgInfo.Attachment attachment : list) {
				listPath.add("http://server.example:8080/hdsec" + attachment.path);
			}

			ImageView iv = convertView.findViewById(R.id.gridimg);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new MyDialog(mContext, R.style.mydialog).showPhotoDialog(listPath, position, false);
				}
			});

			MyImageLoader.getInstance().displayImage(url, iv, R.mipmap.ic_launcher);

			return convertView;
		}
	}

}

/*
 * Binds field-work sign records into RecyclerView cards. Each bind builds the avatar URL from the
 * decrypted user id, trims the seconds from the sign times and collects the sign-in photos. If the
 * record is checked out, it also adds the check-out photos and fills the check-out fields. The
 * photos then go to a nested three-column SignPhotoAdapter. For records not checked out, the
 * check-out button appears only on the current user's own record, and a click reports the adapter
 * position. Each holder copies the listener when it is created, so setListener must run before
 * holders exist.
 */
package com.brivalio.hdsec.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.OutWorkerSign;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class OutWorkerSignAdapter extends RecyclerView.Adapter<OutWorkerSignAdapter.OutWorkerSignViewHolder> {
	/**
	 * Held by reference; getItemCount reads its size directly.
	 */
	private List<OutWorkerSign.OutWorkerSignInfo> items;

	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onClick(int position);
	}

	public OutWorkerSignAdapter(List<OutWorkerSign.OutWorkerSignInfo> list) {
		items = list;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(OutWorkerSignViewHolder holder, int position) {
		String terminalId = items.get(position).userId;
		// The raw userId, not this decrypted value, is what the check-out button test below
		// compares with the stored user id.
		terminalId = CommonUtils.decryptValue(terminalId);

		String imgUrl = CommonUtils.prependServerUrl(terminalId);
		// Loads a circle-cropped avatar; if the load fails, the no-face placeholder is shown.
		Glide.with(holder.root.getContext()).load(imgUrl).apply(RequestOptions.circleCropTransform())
				.error(R.mipmap.ic_noface).into(holder.avatar);

		holder.userName.setText(items.get(position).userName);

		String signTime = items.get(position).checkedTime;
		// Cuts at the last colon to drop the seconds, e.g. a time ending "09:15:30" shows "09:15".
		// A value with no colon makes substring throw.
		signTime = signTime.substring(0, signTime.lastIndexOf(":"));
		holder.signTime.setText(signTime);

		// The prefix reads "Work plan:"; the address prefix reads "Sign-in address:".
		holder.workDesc.setText("工作计划：" + items.get(position).txtDesc);
		holder.signAddress.setText("签到地址：" + items.get(position).address);

		// images and imageMiniTypes are parallel: entry i of one belongs with entry i of the
		// other.
		List<String> images = new ArrayList<>();
		List<String> imageMiniTypes = new ArrayList<>();

		for (int i = 0; i < items.get(position).attachments.size(); i++) {
			// Paths that already start with http (any case) are used as is; all others get the
			// fixed server base path in front.
			images.add(items.get(position).attachments.get(i).path.toLowerCase().startsWith("http") ? items.get(position).attachments.get(i).path : "http://server.example:8080/hdsec/" + items.get(position).attachments.get(i).path);
			imageMiniTypes.add(items.get(position).attachments.get(i).hasMiniType);
		}

		// checkout must equal the string "true"; any other value, including null, takes the
		// not-checked-out branch.
		if ("true".equals(items.get(position).checkout)) {
			// Check-out photos are added after the sign-in photos, so the first attachments.size()
			// entries are sign-in photos; that count goes to SignPhotoAdapter.
			for (int i = 0; i < items.get(position).attachments2.size(); i++) {
				images.add(items.get(position).attachments2.get(i).path.toLowerCase().startsWith("http") ? items.get(position).attachments2.get(i).path : "http://server.example:8080/hdsec/" + items.get(position).attachments2.get(i).path);
				imageMiniTypes.add(items.get(position).attachments2.get(i).hasMiniType);
			}

			holder.checkoutDesc.setVisibility(View.VISIBLE);
			holder.checkoutAddress.setVisibility(View.VISIBLE);
			holder.checkoutLayout.setVisibility(View.VISIBLE);
			holder.checkoutTime.setVisibility(View.VISIBLE);
			holder.workDuration.setVisibility(View.VISIBLE);
			// A checked-out record never shows the check-out button.
			holder.actionButton.setVisibility(View.GONE);

			// The prefixes read "Work summary:" and "Check-out address:".
			holder.checkoutDesc.setText("工作小结：" + items.get(position).txtDesc2);
			holder.checkoutAddress.setText("签退地址：" + items.get(position).address2);

			String checkoutTime = items.get(position).checkedTime2;
			checkoutTime = checkoutTime.substring(0, checkoutTime.lastIndexOf(":"));
			holder.checkoutTime.setText(checkoutTime);

			// The prefix reads "Work duration:"; wokeTime is shown as received.
			holder.workDuration.setText("工作时长：" + items.get(position).wokeTime);
		} else {
			// Every check-out view is hidden again because a recycled holder may still show an
			// earlier checked-out record.
			holder.checkoutDesc.setVisibility(View.GONE);
			holder.checkoutAddress.setVisibility(View.GONE);
			holder.checkoutLayout.setVisibility(View.GONE);
			holder.checkoutTime.setVisibility(View.GONE);
			holder.workDuration.setVisibility(View.GONE);

			// Compares the "key_userid" preference with the raw userId.
			if (PrefStore.getInstance().get("key_userid").equals(items.get(position).userId)) {
				holder.actionButton.setVisibility(View.VISIBLE);
			} else {
				holder.actionButton.setVisibility(View.GONE);
			}
		}

		// Each bind creates a new layout manager and a new SignPhotoAdapter for the photo grid.
		GridLayoutManager layoutManager = new GridLayoutManager(holder.root.getContext(), 3);
		holder.photoList.setLayoutManager(layoutManager);
		holder.photoList.setAdapter(new SignPhotoAdapter(images, imageMiniTypes, items.get(position).attachments.size()));
	}

	@Override
	public OutWorkerSignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		View root = LayoutInflater.from(context).inflate(R.layout.item_outworker_sign, parent, false);

		// The holder captures the listener that is current at this moment.
		return new OutWorkerSignViewHolder(root, listener);
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public class OutWorkerSignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private View root;
		private OnItemClickListener listener;

		private ImageView avatar;
		private TextView userName;
		private TextView signTime;
		private TextView workDesc;
		private TextView signAddress;
		private TextView checkoutDesc;
		private TextView checkoutAddress;
		private TextView checkoutTime;
		private TextView workDuration;
		private LinearLayout checkoutLayout;
		private Button actionButton;

		private RecyclerView photoList;

		public OutWorkerSignViewHolder(View root, OnItemClickListener listener) {
			super(root);

			this.listener = listener;
			this.root = root;

			avatar = root.findViewById(R.id.item_outworker_sign_avatar);
			userName = root.findViewById(R.id.item_outworker_sign_name);
			signTime = root.findViewById(R.id.item_outworker_sign_time);
			workDesc = root.findViewById(R.id.item_outworker_sign_work_plan);
			signAddress = root.findViewById(R.id.item_outworker_sign_address);
			checkoutTime = root.findViewById(R.id.item_outworker_checkout_time);
			checkoutDesc = root.findViewById(R.id.item_outworker_checkout_desc);
			checkoutAddress = root.findViewById(R.id.item_outworker_checkout_address);

			photoList = root.findViewById(R.id.item_outworker_sign_photos);

			workDuration = root.findViewById(R.id.item_outworker_sign_work_duration);
			checkoutLayout = root.findViewById(R.id.item_outworker_checkout_contain);
			actionButton = root.findViewById(R.id.item_outworker_sign_checkout);
			actionButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// getAdapterPosition returns the current position, which is -1 (NO_POSITION) if
				// the item has been removed.
				listener.onClick(getAdapterPosition());
			}
		}
	}
}

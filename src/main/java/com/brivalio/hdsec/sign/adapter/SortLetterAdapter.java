/*
 * Shows contacts grouped by sort letter in a ListView. A row shows its letter header only if it is
 * the first row with that letter, and hides its divider only if it is the last row of that
 * letter's run. Both are found by linear scans over items, so the list must already be ordered
 * with each letter's rows together. Tapping the check icon toggles the check state and icon id
 * stored in the Store object itself.
 */
package com.brivalio.hdsec.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.main.addresslist.bean.Store;

import java.util.List;

public class SortLetterAdapter extends BaseAdapter {

	private List<Store> items;

	private Context context;

	public SortLetterAdapter(Context context, List<Store> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Returns the first index whose sort letter starts with the section character, or -1. getView
	 * calls it once per row, and it scans from the top each time. An empty sort letter throws at
	 * charAt(0).
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			Store contactId = items.get(i);
			String sortStr = contactId.getSortletter();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		// The section is the code of the first character, e.g. 'B' gives 66.
		return items.get(position).getSortletter().charAt(0);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    public class SortLetterViewHolder {
		TextView letterText;
		ImageView avatar;
		TextView nameText;

		public View divider;
		public ImageView checkIcon;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortLetterViewHolder holder;
		Store contact = items.get(position);

		if (convertView == null) {
			// Inflated with no parent, so the item root's layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_letter, null);
			holder = new SortLetterViewHolder();

			convertView.setTag(holder);

			holder.letterText = convertView.findViewById(R.id.letter_header);
			holder.avatar = convertView.findViewById(R.id.item_sort_letter_avatar);
			holder.nameText = convertView.findViewById(R.id.item_sort_letter_name);
			holder.divider = convertView.findViewById(R.id.item_sort_line);
			holder.checkIcon = convertView.findViewById(R.id.sort_letter_checkicon);

		} else {
			holder = (SortLetterViewHolder) convertView.getTag();
		}

		final int section = getSectionForPosition(position);
		// The header shows only on the first row of its section.
		if (position == getPositionForSection(section)) {
			holder.letterText.setVisibility(View.VISIBLE);
			holder.letterText.setText(contact.getSortletter());
		} else {
			holder.letterText.setVisibility(View.GONE);
		}

		if (position == getLastPositionForSection(section)) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		// The icon comes from the drawable id kept in the contact, so the check state survives row
		// recycling.
		holder.checkIcon.setImageBitmap(CommonUtils.decodeRawBitmap(context, contact.getCheckId()));
		final SortLetterViewHolder viewHolder = holder;
		// The listener closes over this row's contact and is replaced on every bind.
		holder.checkIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contact.isCheck()) {
					contact.setCheckId(R.drawable.select_normal_blue);
					contact.setCheck(false);
				} else {
					contact.setCheckId(R.drawable.select_check_icon);
					contact.setCheck(true);
				}

				// Only this icon is redrawn; the adapter is not notified.
				viewHolder.checkIcon.setImageBitmap(CommonUtils.decodeRawBitmap(context, contact.getCheckId()));
			}
		});

		String id = contact.getId();
		id = CommonUtils.decryptValue(id);
		// A non-empty decrypted id builds the avatar URL; an empty or null id loads the default
		// avatar directly.
		if (!CommonUtils.isEmptyOrNull(id)) {
			String imgUrl = CommonUtils.prependServerUrl(id);
			Glide.with(context).load(imgUrl).dontAnimate().error(R.drawable.default_avatar).into(holder.avatar);
		} else {
			Glide.with(context).load(Integer.valueOf(R.drawable.default_avatar)).dontAnimate().into(holder.avatar);
		}

		holder.nameText.setText(contact.getName());

		return convertView;
	}

	/**
	 * Returns the index just before the first row that follows a run of matching letters. If the
	 * run reaches the end of the list, or no row matches, it returns -1. Example: letters A, A, B,
	 * C with section 'B' give 2.
	 */
	public int getLastPositionForSection(int section) {
		boolean isFoundLast = false;
		for (int i = 0; i < getCount(); i++) {
			char firstChar = items.get(i).getSortletter().charAt(0);
			if (firstChar == section) {
				isFoundLast = true;
			} else if (isFoundLast) {
				return i - 1;
			}
		}
		return -1;
	}
}

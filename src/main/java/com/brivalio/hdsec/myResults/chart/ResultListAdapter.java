/*
 * Shows result rows in a RecyclerView. Each row is a list of strings: the user id in column 0, a
 * key passed to getOrgBusiName in column 1, two amounts in columns 2 and 3, and two title texts in
 * columns 4 and 5. Binding looks up the user through ContactDataManager to get a display name and
 * avatar, and Glide loads the avatar. A tap on a row passes its adapter position to the listener
 * that was registered.
 */
package com.brivalio.hdsec.myResults.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.ItemViewHolder> {
	/**
	 * Stays null until setOnItemClickListener is called; while it is null, taps are ignored.
	 */
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onClick(int position);
	}
	
	/**
	 * The caller's list reference is stored as given, so the caller's changes appear only after
	 * the adapter is notified.
	 */
	private List<List<String>> rows;
	
	public ResultListAdapter(List<List<String>> rows) {
		this.rows = rows;
	}

	@Override
	public int getItemCount() {
		// A first row whose first cell is empty makes the whole list count as empty, so a
		// placeholder such as [[""]] gives 0 rows; rows itself must not be null.
		if(rows.size() > 0 && rows.get(0).size() > 0 && !CommonUtils.isEmptyOrNull(rows.get(0).get(0))) {
			return rows.size();
		}
		return 0;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		listener = l;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		// Each row needs at least six entries, because indexes 0 to 5 are all read.
		List<String> row = rows.get(position);
		holder.titleText.setText(row.get(4));
		holder.subtitleText.setText(row.get(5));
		// The id is trimmed before lookup; if no user is found, the name shows only the id in
		// brackets, the URL stays empty and the boy placeholder is used.
		User user = ContactDataManager.getInstance().getUserById(row.get(0).trim());
		holder.phoneText.setText(ContactDataManager.getInstance().getOrgBusiName(row.get(1)));
		String avatarUrl = "";
		int prefix = R.drawable.avatar_boy_s;
		if(user!=null) {
			holder.nameText.setText(user.getUserName() + "（" + row.get(0).trim() + "）");
			avatarUrl = "http://server.example:8080/app/" + user.getImgpath();
			// Any sex value other than "1", including null, picks the girl placeholder.
			if(!"1".equals(user.getSex())) {
				prefix = R.drawable.avatar_girl_s;
			}
		}
		else {
			holder.nameText.setText("(" + row.get(0).trim() + ")");
		}
		((RequestBuilder) com.bumptech.glide.Glide.with(holder.context)
				.load(CommonUtils.prependServerUrl(avatarUrl)) //加载图片(可以直接String)
				.placeholder(prefix))
				.into(holder.avatar); //显示图片
		holder.priceText.setText(row.get(2) + "元");
		holder.amountText.setText(row.get(3) + "元");
	}

	@Override
	public com.brivalio.hdsec.myResults.chart.ResultListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_list, parent, false));
	}

	/**
	 * The holder registers itself as the click handler for the whole row view when it is built.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private Context context;
		private TextView titleText;
		private TextView subtitleText;
		private ImageView avatar;
		private TextView phoneText;
		private TextView nameText;
		private TextView priceText;
		private TextView amountText;

		@Override
		public void onClick(View v) {
			if(listener != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
				// changing, and that value is passed on unchanged.
				listener.onClick(getAdapterPosition());
			}
		}

		public ItemViewHolder(View view) {
			super(view);
			context = view.getContext();
			itemView.setOnClickListener(this);
			titleText = view.findViewById(R.id.tv_rank);
			subtitleText = view.findViewById(R.id.tv_rank2);
			avatar = view.findViewById(R.id.iv_face);
			phoneText = view.findViewById(R.id.tv_store_name);
			nameText = view.findViewById(R.id.tv_name);
			priceText = view.findViewById(R.id.tv_sum);
			amountText = view.findViewById(R.id.tv_sum2);
		}
	}

}

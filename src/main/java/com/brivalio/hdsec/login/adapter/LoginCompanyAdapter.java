/*
 * Binds a list of company entries to list-view rows, showing each entry's companyName and a remove
 * icon. Taps on that icon are reported by row position through OnRemoveListener. The listener is
 * read at tap time, so it can be set before or after rows are built.
 */
package com.brivalio.hdsec.login.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.LoginCompanyBean;
import com.brivalio.hdsec.util.ViewFinder;

import java.util.List;

public class LoginCompanyAdapter extends BaseAdapter {
	private List<LoginCompanyBean> companies;
	private OnRemoveListener removeListener;
	private boolean showRemove = true;
	private int layoutType = 0;

	public LoginCompanyAdapter(List<LoginCompanyBean> companies,
			boolean showRemove, int layoutType) {
		this.companies = companies;
		this.showRemove = showRemove;
		this.layoutType = layoutType;
	}

    /**
     * Leaves showRemove at its default of true, so rows built through this constructor can still
     * show the remove icon.
     */
    public LoginCompanyAdapter(List<LoginCompanyBean> companies, int layoutType) {
        this.companies = companies;
        this.layoutType = layoutType;
    }

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public Object getItem(int i) {
		return companies.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the id.
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		// A recycled row keeps the layout it was first inflated with. A layoutType of 0 picks the
		// checked-other-company layout, and any other value picks the plain company layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(viewGroup.getContext()).inflate(
					layoutType == 0 ? R.layout.listitem_checked_other_company
							: R.layout.listitem_company, null);
		}
		TextView tvName = ViewFinder.findCachedView(convertView, R.id.tv_name);
		tvName.setText(companies.get(i).companyName);
		// The icon is shown only when showRemove is set and the entry's type is none of "0", "1"
		// or "2"; a null type also shows it.
		if (showRemove
				&& !("0".equals(companies.get(i).type) || "1"
						.equals(companies.get(i).type) || "2"
						.equals(companies.get(i).type))) {
			ViewFinder.findCachedView(convertView, R.id.icon_remove)
					.setVisibility(View.VISIBLE);
		} else {
			ViewFinder.findCachedView(convertView, R.id.icon_remove)
					.setVisibility(View.GONE);
		}
		// The listener is set again on every bind so a recycled row reports its current position
		// rather than the one it was first built for.
		ViewFinder.findCachedView(convertView, R.id.icon_remove)
				.setOnClickListener(v -> {
                    if (removeListener != null) {
                        removeListener.onRemove(i);
                    }
                });
		return convertView;
	}

	public void setOnRemoveListener(OnRemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	public interface OnRemoveListener {
		void onRemove(int position);
	}

}

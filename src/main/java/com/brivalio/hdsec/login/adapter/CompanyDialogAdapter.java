package com.brivalio.hdsec.login.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.ViewFinder;

/**
 * The company picker of the login: one row per company the server lists for the account,
 * each row [0] company code, [1] company name.
 */
public class CompanyDialogAdapter extends BaseAdapter {
	private String[][] companies;

	public CompanyDialogAdapter(String[][] companies) {
		this.companies = companies;
	}

	public void setData(String[][] companies) {
		this.companies = companies;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return companies == null ? 0 : companies.length;
	}

	@Override
	public Object getItem(int i) {
		return companies[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_company, viewGroup, false);
		}
		TextView tvName = ViewFinder.findCachedView(convertView, R.id.tv_name);
		String[] company = companies[i];
		tvName.setText(company.length > 1 ? company[1] : company[0]);
		return convertView;
	}
}

/*
 * Binds a list of User objects to a ListView row layout, putting each user's name and title into
 * two TextViews; row positions serve as ids.
 */
package com.brivalio.hdsec.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.daogen.User;

import java.util.List;

/**
 * Users found by the permission search: name with position below. The list is kept by
 * reference; the screen refills it and calls notifyDataSetChanged.
 */
public class RoleSettingSearchUserAdapter extends BaseAdapter {

    private List<User> users;

    public RoleSettingSearchUserAdapter(List<User> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when no recycled row is given. Both text fields are set on every call,
            // so a recycled row shows no values left over from its previous user.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_role_setting_search_user, parent, false);
        }
        User user = users.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(user.getUserName());
        ((TextView) view.findViewById(R.id.tv_title)).setText(user.getTitle());
        return view;
    }
}

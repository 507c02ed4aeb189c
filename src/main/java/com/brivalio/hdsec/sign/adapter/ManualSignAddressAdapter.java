package com.brivalio.hdsec.sign.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.SignAddressInfo;
import com.brivalio.hdsec.util.ViewFinder;

import java.util.List;

/**
 * 手动签到可选的签到位置：单选，一行一个位置，点击一行即选中它。
 */
public class ManualSignAddressAdapter extends BaseAdapter {

    private final List<SignAddressInfo.DATA> data;
    /** 选中的位置下标，-1 为未选 */
    private int curSelectPosition = -1;

    public ManualSignAddressAdapter(List<SignAddressInfo.DATA> data) {
        this.data = data;
    }

    public int getCurSelectPosition() {
        return curSelectPosition;
    }

    @Override
    public void notifyDataSetChanged() {
        if (curSelectPosition >= data.size()) {
            curSelectPosition = -1;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manual_sign_address_item, parent, false);
        }
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_address)).setText(data.get(position).address);
        ((RadioButton) ViewFinder.findCachedView(convertView, R.id.rb_select)).setChecked(position == curSelectPosition);
        convertView.setOnClickListener(v -> {
            curSelectPosition = position;
            notifyDataSetChanged();
        });
        return convertView;
    }
}

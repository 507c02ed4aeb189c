/*
 * Lists the stores taking part in a zero-breaking bonus activity, one row per store with its
 * running number, store number, store name and sales task. getView reuses a recycled row through
 * the ViewHolder kept in its tag, and looks up each store's name locally by store number.
 */
package com.brivalio.hdsec.breach.adapter;

import com.brivalio.hdsec.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.bean.BreachDetailBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.OrgBusi;

import java.util.List;

/**
 * 破零有奖 adapter
 */
public class BreachBonusAdapter extends BaseAdapter {

    private List<BreachDetailBean.ActivityBusiesBean> items;

    public BreachBonusAdapter(List<BreachDetailBean.ActivityBusiesBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_breach_bonus_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        BreachDetailBean.ActivityBusiesBean item = items.get(i);

        OrgBusi o = ContactDataManager.getInstance().getOrgBusiByBusno(item.busno);
        // A store number with no local record is shown without a name.
        String shopName = o == null ? "" : o.getName();
        // Numbering starts at 1: position 0 with store "1002" named "East" reads "1.（1002）East".
        viewHolder.tvId.setText(String.format("%s.（%s）%s", i + 1, item.busno, shopName));
        viewHolder.tvTask.setText(item.busiSalesTask);

        return view;
    }

    static class ViewHolder {
        //序号、门店编号及名称
        @BindView(R.id.tv_id)
        TextView tvId;
        //销售任务
        @BindView(R.id.tv_task)
        TextView tvTask;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

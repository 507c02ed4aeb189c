/*
 * Turns a list of UsersBean into ListView rows, one per element. getView inflates a row once and
 * caches its ViewHolder in the view's tag for reuse. It then fills the store line, the
 * id/name/quantity line, the phone line and the remark line from the bean at that position. The
 * store name comes from ContactDataManager by busiNo, falling back to the raw number.
 */
package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.UCFeedbackBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.List;

public class UCFeedbackAdapter extends BaseAdapter {
    private List<UCFeedbackBean.UsersBean> users;

    public UCFeedbackAdapter(List<UCFeedbackBean.UsersBean> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the bean, so callers must index users
        // themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh row gets a new holder; a recycled convertView must carry the ViewHolder set
        // in its tag here.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_uc_feedback, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UCFeedbackBean.UsersBean usersBean = users.get(i);
        OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(usersBean.busiNo);
        // When busiNo matches no OrgBusi, the label shows busiNo itself.
        if (orgBusi == null) {
            viewHolder.tvBusname.setText(String.format("所属门店：%s", usersBean.busiNo));
        } else {
            viewHolder.tvBusname.setText(String.format("所属门店：%s", orgBusi.getName()));
        }
        viewHolder.tvOne.setText(String.format("%s %s,认领数量%s", usersBean.userId, usersBean.userName, CommonUtils.formatTwoDecimals(usersBean.number)));
        viewHolder.tvTwo.setText(Html.fromHtml(String.format("<font color='#333333'>号码：</font>%s", usersBean.phone)));
        // A null or empty message leaves the remark label with nothing after it.
        viewHolder.tvThree.setText("备注：" + (CommonUtils.isEmptyOrNull(usersBean.message) ? "" : usersBean.message));
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_one)
        TextView tvOne;
        @BindView(R.id.tv_two)
        TextView tvTwo;
        @BindView(R.id.tv_three)
        TextView tvThree;
        @BindView(R.id.tv_busname)
        TextView tvBusname;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Adapts exam data for an animated expandable list. Group rows show category names from the group
 * bean's data list. Child rows show the exams held in the child-list entry at the same index.
 * Because the two lists are read in parallel, child-list entry i must belong to group i. Each
 * child row shows the exam name, a finished notice or a deadline, and, depending on the user's
 * status, either the tv_test view or the tv_status text.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.TestDataChildBean;
import com.brivalio.hdsec.bean.TrainGroupBean;
import com.brivalio.hdsec.util.ViewFinder;
import com.brivalio.hdsec.view.AnimatedExpandableListView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 考试可扩展的列表视图
 */
public class InternalTestExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Supplies the group titles; the size of its data list sets the group count.
     */
    private TrainGroupBean groupArray;
    /**
     * Indexed by group position; entry i holds the exams listed under group i.
     */
    private List<TestDataChildBean> childArray;
    private int mType;

    //在构造函数传进来外面的列表、里面的列表和类型
    public InternalTestExpandableListAdapter(TrainGroupBean groupInfo, List<TestDataChildBean> childInfo, int type) {
        // Keeps the passed references rather than copying them.
        this.groupArray = groupInfo;
        this.childArray = childInfo;
        mType = type;
    }

    @Override
    public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in; otherwise it inflates the child layout
        // without attaching it to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_internal_test_child_item, null);
        }
        TestDataChildBean.DATA childData = childArray.get(groupPosition).data.get(childPosition);
        TextView tvText = ViewFinder.findCachedView(convertView, R.id.tv_text);
        TextView tvText2 = ViewFinder.findCachedView(convertView, R.id.tv_text2);
        tvText.setText(childData.name);
        // has_over equal to "1" marks a finished exam; any other value, including null, falls
        // through to the deadline.
        if ("1".equals(childData.has_over)) {
            tvText2.setText("考试已结束");
        } else {
            try {
                // Parses end_time as a date with time and milliseconds, then prints only the date
                // with dots after the deadline label, dropping the time of day.
                String endTime = new SimpleDateFormat("截止时间：yyyy.MM.dd").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(childData.end_time));
                tvText2.setText(endTime);
            } catch (Exception e) {
                tvText2.setText("");
            }
        }
        // A displayRate status hides tv_test and shows the correct rate in the title color.
        // takeTheTest shows only tv_test. notTakeTheTest shows a grey not-attended label.
        if ("displayRate".equals(childData.user_status)) {
            ViewFinder.findCachedView(convertView, R.id.tv_test).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.tv_status).setVisibility(View.VISIBLE);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_status)).setTextColor(parent.getContext().getResources().getColor(R.color.public_title_bg_color));
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_status)).setText("正确率：" + childData.correct_rate);
        } else if ("takeTheTest".equals(childData.user_status)) {
            ViewFinder.findCachedView(convertView, R.id.tv_test).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.tv_status).setVisibility(View.GONE);
        } else if ("notTakeTheTest".equals(childData.user_status)) {
            ViewFinder.findCachedView(convertView, R.id.tv_test).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.tv_status).setVisibility(View.VISIBLE);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_status)).setTextColor(0xFF3A3939);
            ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_status)).setText("未参加");
        }
        return convertView;
    }


    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Indexes the child list by group position, so a short child list throws here instead of
        // returning zero.
        return childArray.get(groupPosition).data.size();
    }


    @Override
    public int getGroupCount() {
        // This is the one method that tolerates a null group bean or data list, reporting zero
        // groups.
        return groupArray == null || groupArray.data == null ? 0 : groupArray.data.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.data.get(groupPosition).cat_name;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition).data.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as IDs, so child IDs repeat across groups even though hasStableIds
        // reports true.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_train_data_group_item, null);
        }
        TextView tvText = ViewFinder.findCachedView(convertView, R.id.tv_text);
        ImageView img = ViewFinder.findCachedView(convertView, R.id.img);
        if (isExpanded) {
            // The arrow image follows the expanded state: the top icon when open, the bottom icon
            // when closed.
            img.setImageResource(R.mipmap.ic_train_data_top);
        } else {
            img.setImageResource(R.mipmap.ic_train_data_bottom);
        }
        String string = getGroup(groupPosition).toString();
        tvText.setText(string);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child row is selectable, so the list can deliver clicks on exams.
        return true;
    }

}

/*
 * Adapts training material for an animated expandable list. Group rows show category names from
 * the group bean's data list. Each child row shows the name of one item from the child-list entry
 * at the same index as its group. The group count comes from the group bean, while child lookups
 * index the child list by group position, so both must line up entry for entry.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.TrainChildBean;
import com.brivalio.hdsec.bean.TrainGroupBean;
import com.brivalio.hdsec.util.ViewFinder;
import com.brivalio.hdsec.view.AnimatedExpandableListView;

import java.util.List;

/**
 * 可扩展的列表视图
 */
public class TrainExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Its data list provides both the group count and each group's title.
     */
    private TrainGroupBean groupArray;
    /**
     * Entry i holds the items displayed under group i.
     */
    private List<TrainChildBean> childArray;

    //在构造函数传进来两个值，分别是外面的列表和里面的列表
    public TrainExpandableListAdapter(TrainGroupBean groupArray, List<TrainChildBean> childArray) {
        this.groupArray = groupArray;
        this.childArray = childArray;
    }

    @Override
    public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates the child layout only when no recycled row is passed in.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_train_data_child_item, null);
        }
        TextView tvText = ViewFinder.findCachedView(convertView, R.id.tv_text);
        // Looks up the child-list entry by group index, then the item by child index.
        String string = childArray.get(groupPosition).data.get(childPosition).name;
        tvText.setText(string);

        return convertView;
    }


    @Override
    public int getRealChildrenCount(int groupPosition) {
        return childArray.get(groupPosition).data.size();
    }


    @Override
    public int getGroupCount() {
        // Has no null check, so a null group bean or data list throws when the list asks for the
        // count.
        return groupArray.data.size();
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
        // IDs are plain positions, so the same child ID appears in every group.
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
        // Shows the top arrow for an open group and the bottom arrow for a closed one.
        if (isExpanded) {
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
        // All child rows are selectable, letting the list report clicks on them.
        return true;
    }

}

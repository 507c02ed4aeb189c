/*
 * Drives a two-level expandable list of exercise categories. Group rows come from the groups list
 * in order, and the child rows for group i come from childrenMap under key i. Both row kinds show
 * a category name through the same ViewHolder type, and only group rows set the arrow image, which
 * follows the expanded state. Both collections are held by reference.
 */
package com.brivalio.hdsec.train.adapter;

import com.brivalio.hdsec.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.bean.TrainYSExerciseBean;

import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class TrainYSExerciseAdapter extends BaseExpandableListAdapter {
    private List<TrainYSExerciseBean.DataEntity> groups;
    /**
     * Keyed by group position, not by any field of the entries; a missing key means the group has
     * no children.
     */
    private Map<Integer, List<TrainYSExerciseBean.DataEntity>> childrenMap;

    public TrainYSExerciseAdapter(List<TrainYSExerciseBean.DataEntity> groups, Map<Integer, List<TrainYSExerciseBean.DataEntity>> childrenMap) {
        this.groups = groups;
        this.childrenMap = childrenMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for every position, so nothing can get a child's data object through the
        // adapter.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_ys_exercise_child, null);
            viewHolder = new ViewHolder(convertView);
            // The holder is kept in the tag so a recycled row skips the view lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Skips setting the text when the group has no list; getChildrenCount reports 0 children
        // for such a group.
        if(childrenMap.get(Integer.valueOf(groupPosition))!=null) {
            viewHolder.tv.setText(childrenMap.get(Integer.valueOf(groupPosition)).get(childPosition).catName);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with a map of {0: [a, b]}, group 0 reports 2 and group 1 reports 0; the second
        // get autoboxes groupPosition to the same key.
        return childrenMap.get(Integer.valueOf(groupPosition)) == null?0:childrenMap.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {

        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_ys_exercise_group, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv.setText(groups.get(groupPosition).catName);
        // Set on every bind because recycled group rows may have been in the other state; this
        // uses iv, which only the group layout has.
        viewHolder.iv.setImageResource(isExpanded ? R.mipmap.ic_train_data_top : R.mipmap.ic_train_data_bottom);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so child taps are not filtered out.
        return true;
    }

    static class ViewHolder {
        @BindView(R.id.tv)
        AutofitTextView tv;
        // Only present in the group layout
        @Nullable
        @BindView(R.id.iv)
        ImageView iv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }



}

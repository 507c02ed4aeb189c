/*
 * Feeds an ExpandableListView with a fixed first group, a centred header row that has no children,
 * followed by one group per dataList entry whose children are that entry's functionRoleList. The
 * current choice is a two-element array of group and child position, both -1 at the start. Group
 * and child views read that array to highlight the chosen row, and setSelection replaces it and
 * redraws. Group and child rows share one ViewHolder class, kept as the view tag, though they
 * inflate different layouts.
 */
package com.brivalio.hdsec.me.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.RoleSettingBean;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class RoleSettingAdapter extends BaseExpandableListAdapter {
    private List<RoleSettingBean.DataBean> dataList;
    /**
     * Holds {group, child}; group positions include the header offset, so group n shows
     * dataList[n-1], and the header counts as chosen whenever the first element is 0.
     */
    private int[] selection = {-1,-1};
    public RoleSettingAdapter(List<RoleSettingBean.DataBean> dataList){
        this.dataList = dataList;
    }
    /**
     * Returns the live array, not a copy.
     */
    public int[] getSelection() {
        return selection;
    }
    @Override
    public int getGroupCount() {
        // One extra group for the header at index 0.
        return dataList.size()+1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The header never has children; a null functionRoleList also counts as none.
        if(groupPosition==0) return 0;
        else return dataList.get(groupPosition-1).functionRoleList!=null?
                dataList.get(groupPosition-1).functionRoleList.size():0;
    }

    /**
     * Rows are built straight from dataList, so items and ids are not looked up through these
     * methods.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_text_exp,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(groupPosition==0){
            holder.iv.setVisibility(View.GONE);
            // A chosen header gets a light background with blue text; otherwise it shows white
            // text on green.
            if(selection[0]==0){
                convertView.setBackgroundColor(0xFFEAEAEA);
                holder.tv.setTextColor(0xFF26A3DC);
            }else {
                holder.tv.setTextColor(0xFFFFFFFF);
                convertView.setBackgroundColor(Color.parseColor("#52c51a"));
            }
            ((LinearLayout)convertView).setGravity(Gravity.CENTER);
            holder.tv.setText("设置小蜜管理员");
        } else {
            RoleSettingBean.DataBean dataBean = dataList.get(groupPosition-1);
            holder.iv.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(isExpanded? R.mipmap.ic_arr_w_up : R.mipmap.ic_arr_sing_down);
            // dataBean.color must be a string Color.parseColor accepts, such as #RRGGBB, or this
            // throws IllegalArgumentException.
            convertView.setBackgroundColor(Color.parseColor(dataBean.color));
            // Group views are reused across positions, so a data group restores the layout's
            // original text colours and gravity, both of which the header row changes.
            holder.tv.setTextColor(holder.defaultTextColors);
            ((LinearLayout)convertView).setGravity(Gravity.CENTER_VERTICAL);
            holder.tv.setText(dataBean.name);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_child,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Highlighting needs both indices to match; selection {2, 0} marks the first child of
        // dataList[1].
        if(selection[0]==groupPosition&&selection[1]==childPosition){
            holder.tv.setTextColor(0xFF26A3DC);
        }else {
            holder.tv.setTextColor(0xFF333333);
        }
        // Only groups from index 1 have children, so the group index is shifted back by one to
        // reach dataList.
        RoleSettingBean.FunctionRoleListBean itemBean = dataList.get(groupPosition-1).functionRoleList.get(childPosition);
        holder.tv.setText(itemBean.remark);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps the passed array itself, so the caller's later changes to it show on the next redraw.
     */
    public void setSelection(int[] selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.tv)
        AutofitTextView tv;
        @Nullable @BindView(R.id.iv)
        ImageView iv;
        ColorStateList defaultTextColors;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Captured before any colour is set, so data group rows can return to the layout's own
            // colours.
            defaultTextColors = tv.getTextColors();
        }
    }
}

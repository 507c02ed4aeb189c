/*
 * Drives an expandable list for editing permission values, in one of two modes chosen by viewMode.
 * In the default mode, each group is a String array row with a checkbox whose state lives in
 * roleBean.groupRoles. Its children are users with three buttons whose state lives in
 * roleBean.userRoles. In mode -1, the groups are member rows with no children, and their checkbox
 * state lives in userSelections. That map comes only from setRoleMap, so setRoleMap must be called
 * before mode -1 is drawn. The default mode creates an empty roleBean if none was set. A toggle
 * reports to the listener first, then writes the map and restyles the view in place without a
 * refresh.
 */
package com.brivalio.hdsec.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.RoleSettingBean;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleSettingAdapter2 extends BaseExpandableListAdapter {

    /**
     * Each array is [label, second label shown in parentheses, key into roleBean.groupRoles], and
     * childUsers holds the users under the group at the same index.
     */
    private List<String[]> groups;
    private List<List<User>> childUsers;
    /**
     * Read once at construction. In mode -1, the member row whose trimmed id equals it gets no
     * checkbox, so that entry cannot be toggled.
     */
    private String currentUserId;

    /**
     * Member rows for mode -1: index 0 is the user id, trimmed before each use, and index 1 is the
     * name.
     */
    private List<List<String>> memberGroups;
    private RoleSettingBean.FunctionRoleListBean roleBean;

    // -1 shows the member list instead of the group/user tree
    private int viewMode;
    /**
     * Only stored by the two setters and returned by getTotal; no other code here reads it.
     */
    private int total;

    private OnRoleChangeListener roleChangeListener;
    /**
     * Maps a trimmed user id to "1" or "0" for the mode -1 checkboxes; a missing or other value
     * shows as unchecked. It is held by reference, so toggles write into the caller's map.
     */
    private Map<String, String> userSelections;

    public int getViewMode() {
        return viewMode;
    }

    public RoleSettingAdapter2(List<String[]> data, List<List<User>> childData, List<List<String>> membersData) {
        groups = data;
        childUsers = childData;
        memberGroups = membersData;
        currentUserId = PrefStore.getInstance().get("key_userid");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childUsers.get(groupPosition).get(childPosition);
    }

    /**
     * Every child and group reports id 0, and hasStableIds returns false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        ChildViewHolder holder;
        // Recycles convertView: the holder is stored as its tag on first inflation and read back
        // on reuse, so view binding runs once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_role_setting_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        User entity = childUsers.get(groupPosition).get(childPosition);
        holder.tvName.setText(entity.getUserId() + " " + entity.getUserName());
        String value;
        // A user's stored value is used when non-empty. Otherwise the row shows "2" (the middle
        // button) without writing it to the map, so the first click reports whatever the map held,
        // possibly null, as oldValue. The bean and its map are created here so the click handlers
        // can write without null checks.
        if (roleBean != null && roleBean.userRoles != null && !CommonUtils.isEmptyOrNull(roleBean.userRoles.get(entity.getUserId()))) {
            value = roleBean.userRoles.get(entity.getUserId());
        } else {
            if (roleBean == null) roleBean = new RoleSettingBean.FunctionRoleListBean();
            if (roleBean.userRoles == null) roleBean.userRoles = new HashMap<>();
            value = "2";
        }

        if (CommonUtils.isEmptyOrNull(value)) value = "2";
        updateButtonStyles(holder, value);

        final ChildViewHolder childHolder = holder;
        // Built on every bind because the view may be recycled for another user, and it replaces
        // the earlier listener so clicks act on this row's entity. Each branch calls the listener
        // before the put, so oldValue is the value stored before the click: stored "2" followed by
        // a tap on enable reports old "2" and new "1".
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.tv_enable:
                    if (roleChangeListener != null) {
                        roleChangeListener.onRoleChanged(false,entity.getUserId(), roleBean.id, roleBean.userRoles.get(entity.getUserId()), "1");
                    }
                    roleBean.userRoles.put(entity.getUserId(), "1");
                    updateButtonStyles(childHolder, "1");
                    break;
                case R.id.tv_default:
                    if (roleChangeListener != null) {
                        roleChangeListener.onRoleChanged(false,entity.getUserId(), roleBean.id, roleBean.userRoles.get(entity.getUserId()), "2");
                    }
                    roleBean.userRoles.put(entity.getUserId(), "2");
                    updateButtonStyles(childHolder, "2");
                    break;
                case R.id.tv_disable:
                    if (roleChangeListener != null) {
                        roleChangeListener.onRoleChanged(false,entity.getUserId(), roleBean.id, roleBean.userRoles.get(entity.getUserId()), "0");
                    }
                    roleBean.userRoles.put(entity.getUserId(), "0");
                    updateButtonStyles(childHolder, "0");
                    break;
            }
        };
        holder.tvEnable.setOnClickListener(listener);
        holder.tvDefault.setOnClickListener(listener);
        holder.tvDisable.setOnClickListener(listener);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Mode -1 rows never have children, so they do not expand.
        return viewMode == -1 ? 0 : childUsers.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns a List<String> in mode -1 and a String[] otherwise, so callers must check the
        // mode before casting.
        return viewMode == -1 ? memberGroups.get(groupPosition) : groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return viewMode == -1 ? memberGroups.size() : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_role_setting_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final GroupViewHolder groupHolder = holder;

        // Mode -1: a member row showing id and name, with the expand arrow hidden.
        if (viewMode == -1) {
            List<String> entity = memberGroups.get(groupPosition);
            holder.tv.setText(entity.get(0).trim() + " " + entity.get(1).trim());
            holder.iv.setVisibility(View.GONE);
            if (entity.get(0).trim().equals(currentUserId)) {
                holder.ivCb.setVisibility(View.GONE);
            } else {
                holder.ivCb.setVisibility(View.VISIBLE);
                String userRole = userSelections.get(entity.get(0).trim());
                // The tag holds the checked state as a Boolean. The click handler reads the tag
                // instead of a captured value, so repeated taps keep toggling. For example, stored
                // "1" sets tag true and the checked icon; a tap then reports "0", stores it, and
                // flips the tag and icon.
                holder.ivCb.setTag(!CommonUtils.isEmptyOrNull(userRole) && "1".equals(userRole));
                holder.ivCb.setImageResource(CommonUtils.isEmptyOrNull(userRole) || !"1".equals(userRole) ? R.mipmap.ic_role_setting_normal : R.mipmap.ic_role_setting_checked);
                holder.ivCb.setOnClickListener(v -> {
                    if ((boolean) groupHolder.ivCb.getTag()) {
                        if (roleChangeListener != null) {
                            roleChangeListener.onUserRoleChanged(entity.get(0).trim(), entity.get(1).trim(), "0");
                        }
                        userSelections.put(entity.get(0).trim(), "0");
                        groupHolder.ivCb.setTag(false);
                        groupHolder.ivCb.setImageResource(R.mipmap.ic_role_setting_normal);
                    } else {
                        if (roleChangeListener != null) {
                            roleChangeListener.onUserRoleChanged(entity.get(0).trim(), entity.get(1).trim(), "1");
                        }
                        userSelections.put(entity.get(0).trim(), "1");
                        groupHolder.ivCb.setTag(true);
                        groupHolder.ivCb.setImageResource(R.mipmap.ic_role_setting_checked);
                    }

                });
            }

        } else {
            // Default mode: entity[2] is the key into groupRoles and the id passed to
            // onRoleChanged.
            final String[] entity = groups.get(groupPosition);
            holder.iv.setVisibility(View.VISIBLE);
            holder.tv.setText(String.format("%s（%s）", entity[0], entity[1]));
            holder.iv.setImageResource(isExpanded ? R.mipmap.ic_role_setting_is_expanded : R.mipmap.ic_role_setting);
            String value;
            // A missing or empty group value falls back to roleBean.defaultValue, or to "0" if
            // that is empty too. As with child rows, the fallback is not stored, so the first
            // toggle reports the map's prior entry as oldValue.
            if (roleBean != null && roleBean.groupRoles != null && !CommonUtils.isEmptyOrNull(roleBean.groupRoles.get(entity[2]))) {
                value = roleBean.groupRoles.get(entity[2]);
            } else {
                if (roleBean == null) roleBean = new RoleSettingBean.FunctionRoleListBean();
                value = CommonUtils.isEmptyOrNull(roleBean.defaultValue) ? "0" : roleBean.defaultValue;
                if (roleBean.groupRoles == null) roleBean.groupRoles = new HashMap<>();
            }
            boolean cbVal = "1".equals(value);
            // The group whose label equals this literal gets no checkbox and cannot be toggled.
            if ("未对应岗位".equals(entity[0])) {
                holder.ivCb.setVisibility(View.GONE);
            } else {
                holder.ivCb.setVisibility(View.VISIBLE);
                holder.ivCb.setImageResource(cbVal ? R.mipmap.ic_role_setting_checked : R.mipmap.ic_role_setting_normal);
                holder.ivCb.setTag(cbVal);
                // Toggles the same way as mode -1 but against groupRoles, reporting isGroup true
                // along with the group key and roleBean.id.
                holder.ivCb.setOnClickListener(v -> {
                    if ((boolean) groupHolder.ivCb.getTag()) {
                        if (roleChangeListener != null) {
                            roleChangeListener.onRoleChanged(true,entity[2], roleBean.id, roleBean.groupRoles.get(entity[2]), "0");
                        }
                        roleBean.groupRoles.put(entity[2], "0");
                        groupHolder.ivCb.setTag(false);
                        groupHolder.ivCb.setImageResource(R.mipmap.ic_role_setting_normal);
                    } else {
                        if (roleChangeListener != null) {
                            roleChangeListener.onRoleChanged(true,entity[2], roleBean.id, roleBean.groupRoles.get(entity[2]), "1");
                        }
                        roleBean.groupRoles.put(entity[2], "1");
                        groupHolder.ivCb.setTag(true);
                        groupHolder.ivCb.setImageResource(R.mipmap.ic_role_setting_checked);
                    }

                });
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public void setmOnRoleChangeListener(OnRoleChangeListener listener) {
        roleChangeListener = listener;
    }

    /**
     * Highlights the button for the given value: enable for "1", disable for "0", default for "2".
     * The default button gets a plain ARGB color, one for selected and one for unselected, instead
     * of a drawable. Any other value leaves all three backgrounds unchanged.
     */
    private void updateButtonStyles(ChildViewHolder holder, String currentValue) {
        switch (currentValue) {
            case "0":
                holder.tvEnable.setBackgroundResource(R.drawable.role_btn_enable_normal);
                holder.tvDefault.setBackgroundColor(-3289651);
                holder.tvDisable.setBackgroundResource(R.drawable.role_btn_disable_selected);
                break;
            case "1":
                holder.tvEnable.setBackgroundResource(R.drawable.role_btn_enable_selected);
                holder.tvDefault.setBackgroundColor(-3289651);
                holder.tvDisable.setBackgroundResource(R.drawable.role_btn_disable_normal);
                break;
            case "2":
                holder.tvEnable.setBackgroundResource(R.drawable.role_btn_enable_normal);
                holder.tvDefault.setBackgroundColor(-13192728);
                holder.tvDisable.setBackgroundResource(R.drawable.role_btn_disable_normal);
                break;
        }
    }

    /**
     * Sets the bean read by the default mode, along with the mode and total, and redraws every
     * row. The bean is used by reference, so toggles edit the caller's object.
     */
    public void setRoleData(RoleSettingBean.FunctionRoleListBean roleSettingBean, int viewMode, int total) {
        roleBean = roleSettingBean;
        this.viewMode = viewMode;
        this.total = total;
        notifyDataSetChanged();
    }

    /**
     * Supplies the map that mode -1 reads and redraws every row; roleBean is left as it was.
     */
    public void setRoleMap(Map<String, String> map, int vm, int t) {
        userSelections = map;
        viewMode = vm;
        total = t;
        notifyDataSetChanged();
    }

    public int getTotal() {
        return total;
    }

    /**
     * For onRoleChanged, oldValue is read from the map before the write and may be null when the
     * row showed a fallback value.
     */
    public interface OnRoleChangeListener {
        void onRoleChanged(boolean isGroup,String reportId, String id, String oldValue, String newValue);

        void onUserRoleChanged(String userId, String userName, String newValue);
    }

    /**
     * ButterKnife fills these fields from the child layout's view ids in the constructor.
     */
    static class ChildViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_enable)
        TextView tvEnable;
        @BindView(R.id.tv_default)
        TextView tvDefault;
        @BindView(R.id.tv_disable)
        TextView tvDisable;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class GroupViewHolder {
        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.iv_cb)
        ImageView ivCb;

        GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

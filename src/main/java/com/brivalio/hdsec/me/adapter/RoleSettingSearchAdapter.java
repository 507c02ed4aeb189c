/*
 * Shows a flat list of permission entries, each a label with a checkbox, and lets the user toggle
 * each between "1" and "0". A null entry in the list stands for the administrator row, whose value
 * lives in roleMap under adminKey instead of in an entity. Each toggle reports to the listener
 * first, then writes the new value into the entity or the map and updates the checkbox in place
 * without notifying the adapter.
 */
package com.brivalio.hdsec.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.ListPermissionBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;

import java.util.List;
import java.util.Map;

public class RoleSettingSearchAdapter extends BaseAdapter {

    /**
     * Held by reference; it is read and written only for the administrator row.
     */
    private Map<String, String> roleMap;
    private String adminKey;
    /**
     * Entity rows keep their own roleValue, so toggles change the caller's objects directly.
     */
    private List<ListPermissionBean.PermissionListEntity> entities;

    private SearchRoleChangeListener changeListener;

    public RoleSettingSearchAdapter(List<ListPermissionBean.PermissionListEntity> data, Map<String, String> map, String adminKey) {
        entities = data;
        roleMap = map;
        this.adminKey = adminKey;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_role_setting_group, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ListPermissionBean.PermissionListEntity entity = entities.get(index);
        String roleValue;
        // a null entry stands for the "set administrator" row
        if (entity == null) {
            holder.tv.setText("设置管理员");
            if (roleMap == null) {
                roleValue = "0";
            }else {
                roleValue = roleMap.get(adminKey);
            }
        }else {
            holder.tv.setText(entity.remark);
            roleValue = entity.roleValue;
        }

        // Only exactly "1" counts as checked; null, empty, or any other value shows as unchecked.
        // The Boolean tag records that state for the click handler, which reads the tag instead of
        // a captured value so repeated taps keep toggling.
        holder.ivCb.setImageResource(!CommonUtils.isEmptyOrNull(roleValue) && "1".equals(roleValue) ? R.mipmap.ic_role_setting_checked : R.mipmap.ic_role_setting_normal);
        holder.ivCb.setTag(!CommonUtils.isEmptyOrNull(roleValue) && "1".equals(roleValue));
        final ViewHolder itemHolder = holder;
        // Set on every bind, so a recycled view acts on its current entity and index. For example,
        // an entity with roleValue "1" draws as checked; a tap reports (reportId, "0", index),
        // sets roleValue to "0", and shows the normal icon.
        holder.ivCb.setOnClickListener(v -> {
            if ((boolean) itemHolder.ivCb.getTag()) {
                if (entity!=null) {
                    if (changeListener != null) {
                        changeListener.onRoleChanged(entity.reportId, "0", index);
                    }
                    entity.roleValue = "0";
                }else {
                    if (changeListener != null) {
                        changeListener.onAdminRoleChanged("0");
                    }
                    // roleMap may be null here, even though the row drew
                    // fine as "0".
                    if (roleMap != null) {
                        roleMap.put(adminKey, "0");
                    }
                }
                itemHolder.ivCb.setTag(false);
                itemHolder.ivCb.setImageResource(R.mipmap.ic_role_setting_normal);
            } else {
                if (entity!=null) {
                    if (changeListener != null) {
                        changeListener.onRoleChanged(entity.reportId, "1", index);
                    }
                    entity.roleValue = "1";
                }else {
                    if (changeListener != null) {
                        changeListener.onAdminRoleChanged("1");
                    }
                    if (roleMap != null) {
                        roleMap.put(adminKey, "1");
                    }
                }
                itemHolder.ivCb.setTag(true);
                itemHolder.ivCb.setImageResource(R.mipmap.ic_role_setting_checked);
            }
        });
        return view;
    }

    public void setmOnRoleChangeListener(SearchRoleChangeListener listener) {
        changeListener = listener;
    }

    public interface SearchRoleChangeListener {
        void onRoleChanged(String reportId, String newValue, int position);
        void onAdminRoleChanged(String newValue);
    }

    /**
     * Reuses the group row layout, so the constructor hides the expand arrow and sets the text
     * padding, converted from dp to px, once per inflated view.
     */
    static class ViewHolder {
        @BindView(R.id.tv)
        TextView tv;
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.iv_cb)
        ImageView ivCb;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            iv.setVisibility(View.GONE);
            tv.setPadding(DisplayUtil.dp2px(16.0F), 0, DisplayUtil.dp2px(12.0F), 0);
        }
    }

}

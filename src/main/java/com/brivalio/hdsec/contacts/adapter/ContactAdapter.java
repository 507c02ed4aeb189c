/*
 * Binds contact rows into a RecyclerView with sticky section headers and tracks which rows are
 * checked by id. orgMode decides whether every item is cast to OrgBusi or User. mode decides
 * whether position 0 is a special header row (0), users are grouped by title (2), nothing is
 * grouped (5), or rows are grouped by first pinyin character. getHeaderId and
 * onBindHeaderViewHolder follow the same branches, so rows with equal ids form one section whose
 * text comes from that row's item. selectedIds is read during bind to set checkboxes and changed
 * by toggleSelection, selectAll and setSelectedIds, which then redraw the whole list.
 */
package com.brivalio.hdsec.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.StringUtil;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.daogen.User;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseContactAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private boolean orgMode; //true:显示机构,false:显示人员
    private int mode; //0:首项为头部，2：按岗位分组，5：不分组
    /**
     * Holds busno values in org mode and userId values otherwise; binding only tests membership,
     * so order does not matter.
     */
    private List<String> selectedIds = new ArrayList<>();

    public ContactAdapter(List<Object> items, int mode, boolean orgMode) {
        super(items);
        this.mode = mode;
        this.orgMode = orgMode;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View headerView;
        private ImageView avatarView;
        private TextView nameView;
        private View divider;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            headerView = this.rootView.findViewById(R.id.header1);
            avatarView = (ImageView) this.rootView.findViewById(R.id.iv_face);
            nameView = (TextView) this.rootView.findViewById(R.id.tv_name);
            divider = this.rootView.findViewById(R.id.line);
            // findViewById returns null when the layout has no such view, so checkBox can be null;
            // binding checks for that before touching it.
            checkBox = (CheckBox) this.rootView.findViewById(R.id.cb);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载对应的view，创建viewholder
        View view;
        RecyclerView.ViewHolder viewHolder;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder vh = (ViewHolder) holder;
        // Every branch sets the visibility of all four views because holders are recycled and
        // would otherwise keep the previous row's state.
        if (position == 0 && mode == 0) {
            vh.headerView.setVisibility(View.VISIBLE);
            vh.avatarView.setVisibility(View.GONE);
            vh.nameView.setVisibility(View.GONE);
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.headerView.setVisibility(View.GONE);
            vh.avatarView.setVisibility(View.VISIBLE);
            vh.nameView.setVisibility(View.VISIBLE);
            vh.divider.setVisibility(View.VISIBLE);
            if (orgMode) {
                OrgBusi org = (OrgBusi) getItem(position);
                vh.nameView.setText(org.getName());
                // Organizations always show the fixed store drawable and never load a remote
                // image.
                Glide.with(vh.rootView.getContext()).a(Integer.valueOf(R.drawable.store)).c().a(vh.avatarView);
                if (vh.checkBox != null) {
                    vh.checkBox.setChecked(selectedIds.contains(org.getBusno()));
                }
            } else {
                User user = (User) getItem(position);
                if(!StringUtil.isEmpty(user.getImgpath())){
                    LogUtil.log(getClass(), user.getUserName() + ":" + user.getImgpath());
                }
                // Only sex "1" picks the contact drawable; any other value, including null, picks
                // the female one, since "1".equals(null) is false.
                int res = "1".equals(user.getSex()) ? R.drawable.contact : R.drawable.contact_female;
                // The remote image address is built by appending imgpath to a fixed base, with res
                // passed in the second a call.
                Glide.with(vh.rootView.getContext())
                        .a("http://contacts.example:8080/app/" + user.getImgpath())
                        .a(res)
                        .c()
                        .a(vh.avatarView);
                if (vh.checkBox != null) {
                    vh.checkBox.setChecked(selectedIds.contains(user.getUserId()));
                    // With a checkbox the id comes first, so id u7 and name Lin show as "u7 Lin".
                    vh.nameView.setText(user.getUserId() + " " + user.getUserName());
                } else {
                    vh.nameView.setText(user.getUserName());
                }
            }
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The mode 0 first row and every row in mode 5 get -1.
        if (position == 0 && mode == 0) {
            return -1;
        }
        if (orgMode) {
            OrgBusi org = (OrgBusi) getItem(position);
            // The id is the code of the first pinyin character, so "beijing" gives 98 and
            // neighbouring rows with the same initial share one section; every empty pinyin gives
            // 42.
            return StringUtil.isEmpty(org.getPinyin()) ? 42 : org.getPinyin().charAt(0);
        } else {
            User user = (User) getItem(position);
            if (mode == 2) { //title
                // An empty title gives 42; otherwise the title's character codes are combined in
                // order, so titles such as "ab" and "ba" get different headers.
                if (StringUtil.isEmpty(user.getTitle())) {
                    return 42;
                }
                long tag = 0;
                for (char c : user.getTitle().toCharArray()) {
                    // For "ab" this gives 97*31+98 = 3105; long titles can wrap around the long
                    // range.
                    tag = tag * 31 + c;
                }
                return tag;
            } else if (mode == 5) {
                return -1;
            } else {
                return StringUtil.isEmpty(user.getPinyin()) ? 42 : (long) user.getPinyin().charAt(0);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contact_head, parent, false);
        return new RecyclerView.ViewHolder(headerView) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header layout's root view must be a TextView or this cast fails.
        TextView textView = (TextView) holder.itemView;
        String title = "";
        if (mode == 2) { //title
            title = ((User) getItem(position)).getTitle();
        } else if (this.mode == 5) {
            title = "";
        } else {
            String pinyin;
            if (orgMode) {
                pinyin = ((OrgBusi) getItem(position)).getPinyin();
            } else {
                pinyin = ((User) getItem(position)).getPinyin();
            }
            if (!StringUtil.isEmpty(pinyin)) {
                title = String.valueOf(pinyin.charAt(0));
            }
        }
        // Empty titles fall back to a fixed label in mode 2, to empty text in mode 5, and to "*"
        // otherwise, matching the rows that got id 42.
        title = StringUtil.isEmpty(title) ? mode == 2 ? "未对应岗位" : mode == 5 ? "" : "*" : title;
        textView.setText(title);
    }

    public boolean toggleSelection(String id) {
        boolean selected = false;
        // id is a String, so remove takes the Object overload and drops the matching entry rather
        // than an index.
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
            selected = false;
        } else {
            selectedIds.add(id);
            selected = true;
        }
        // Redraws every row so the checkbox states follow the new selection.
        notifyDataSetChanged();
        return selected;
    }

    public void selectAll(boolean value) {
        // Clearing first means false deselects everything, while true rebuilds the list with every
        // item's id.
        selectedIds.clear();
        if (value) {
            for (int i = 0; i < getItemCount(); i++) {
                if (orgMode) {
                    OrgBusi org = (OrgBusi) getItem(i);
                    selectedIds.add(org.getBusno());
                } else {
                    User user = (User) getItem(i);
                    selectedIds.add(user.getUserId());
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<String> getSelectedIds() {
        // Returns the live list, so changes made through it alter the selection without a redraw.
        return selectedIds;
    }

    public void setSelectedIds(List<String> selectedIds) {
        // Keeps the caller's list itself, which must be non-null because binding and toggling call
        // contains on it.
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }
}

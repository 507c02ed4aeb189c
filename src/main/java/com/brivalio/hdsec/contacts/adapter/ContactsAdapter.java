/*
 * Renders contacts as RecyclerView rows grouped under sticky headers, and tracks a list of
 * selected ids; isOrg decides whether items are treated as OrgBusi or User. The sticky-headers
 * library calls getHeaderId to decide which adjacent rows share a header and
 * onBindHeaderViewHolder to fill its text, so the two methods' branches on mode must stay in step.
 * Row binding reads the same selected list that toggleSelection, selectAll and setSelected change,
 * and each of those calls notifyDataSetChanged so the checkboxes redraw. Items are cast by isOrg,
 * so the list must hold only that one type.
 */
package com.brivalio.hdsec.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic adapter for displaying list of contacts with sticky headers.
 * Supports Sticky headers and selection mode.
 * This is the base class for org and user contacts.
 */

public class ContactsAdapter extends BaseItemAdapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Ids of checked rows: busno values for orgs, user ids for users. After setSelected this is
     * the caller's own list, shared with it.
     */
    private List<String> selected = new ArrayList<>();
    /**
     * Title-to-header-id map for mode 2. Ids are handed out in the order titles are first seen and
     * are never reassigned, so a title keeps its id across rebinds.
     */
    private final Map<String, Long> titleIds = new HashMap<>();
    /**
     * Grouping mode as read here: 0 turns position 0 into a header row, 2 groups users by title, 5
     * gives users no sticky header, and other values group by first pinyin letter. Apart from the
     * mode-0 top row, orgs group by pinyin in every mode.
     */
    private int mode;
    private boolean isOrg;

    public ContactsAdapter(List<Object> objects, int appMode,boolean org) {
        super(objects);
        this.mode = appMode;
        isOrg = org;
    }

    @Override
    public long getHeaderId(int position) {
        // A negative id, which the sticky-headers library treats as no header, keeps the mode-0
        // top row free of one.
        if (position== 0 && mode == 0) return -1;
        if(isOrg){
            OrgBusi org = (OrgBusi) getItem(position);
            // The id is the first pinyin character's code, e.g. a pinyin starting with 'Z' gives
            // 90, so consecutive items with the same initial share one header.
            if (!CommonUtils.isEmptyOrNull(org.getPinyin())) return org.getPinyin().charAt(0);
        }else{
            User user = (User) getItem(position);
            if (mode == 2) { // headers by title
                // Each distinct title (empty or null counted as one) gets its own sequential id.
                String title = CommonUtils.isEmptyOrNull(user.getTitle()) ? "" : user.getTitle();
                Long id = titleIds.get(title);
                if (id == null) {
                    // The next id is the current map size, so if titles Manager and then Clerk are
                    // seen first, they get 0 and 1.
                    id = (long) titleIds.size();
                    titleIds.put(title, id);
                }
                return id;
            } else if (mode == 5) return -1;
            if (!CommonUtils.isEmptyOrNull(user.getPinyin()))
                return user.getPinyin().charAt(0);
        }
        // 0x2A - '*' for empty pinyin
        return '*';
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewRoot = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_contact_item, parent, false);
        return new ContactViewHolder(viewRoot);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_contact_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // The header layout's root is itself the TextView.
        TextView textView = (TextView) viewholder.itemView;
        String title = "";
        // Mirrors getHeaderId: the title in mode 2, nothing in mode 5, otherwise the first pinyin
        // letter.
        if (mode == 2) { // headers by title
            title = ((User) getItem(position)).getTitle();
        } else if (mode != 5) {
            String pinyin;
            if(isOrg){
                pinyin = ((OrgBusi) getItem(position)).getPinyin();
            }else{
                pinyin = ((User) getItem(position)).getPinyin();
            }
            if (!CommonUtils.isEmptyOrNull(pinyin)) {
                title = String.valueOf(pinyin.charAt(0));
            }
        }

        // An empty title falls back to the no-title label in mode 2 and to '*' in pinyin modes
        // (matching the '*' header id); it stays blank in mode 5.
        String text = "";
        if (!CommonUtils.isEmptyOrNull(title)) {
            text = title;
        } else if (this.mode == 2) {
            text = "未对应岗位"; // no title assigned
        } else if (this.mode != 5) {
            text = "*";
        }
        textView.setText(text);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ContactViewHolder holder = (ContactViewHolder) viewholder;
        // Mode 0 reserves position 0 for the header view inside the item layout and hides avatar,
        // name and body. The else branch restores them because holders are recycled between
        // positions.
        if (position == 0 && mode == 0) {
            holder.headerView.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
            holder.bodyView.setVisibility(View.GONE);
        } else {
            holder.headerView.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.bodyView.setVisibility(View.VISIBLE);
            if(isOrg){
                OrgBusi org = (OrgBusi) getItem(position);
                holder.nameText.setText(org.getName());
                // Org rows show the fixed store drawable as their avatar.
                Glide.with(holder.rootView.getContext())
                        .load(R.drawable.store)
                        .into(holder.avatar);
                // checkBox is null when the inflated layout has no R.id.checkbox view, so plain
                // rows skip the selection state.
                if (holder.checkBox != null) {
                    holder.checkBox.setChecked(selected.contains(org.getBusno()));
                }
            }else {
                User user = (User) getItem(position);
                if (!CommonUtils.isEmptyOrNull(user.getImgpath()))
                    LogUtil.logInfo(this.getClass(), user.getUserName() + ":" + user.getImgpath());
                int resId = R.drawable.contact;
                // Only sex "1" keeps the male placeholder; any other value, null included, gets
                // the female one.
                if (!"1".equals(user.getSex()))
                    resId = R.drawable.contact_female;
                // The server URL is prepended to the stored image path, and the placeholder shows
                // while Glide loads it.
                Glide.with(holder.rootView.getContext())
                        .load(CommonUtils.prependServerUrl(user.getImgpath()))
                        .placeholder(resId)
                        .into(holder.avatar);
                // With a checkbox the name line shows the user id, a space and the user name;
                // without one it shows just the name.
                if (holder.checkBox != null) {
                    holder.checkBox.setChecked(selected.contains(user.getUserId()));
                    holder.nameText.setText(user.getUserId() + " " + user.getUserName()); // display both UserID and UserName
                } else {
                    holder.nameText.setText(user.getUserName());
                }
            }

        }
    }

    /**
     * Returns the live list rather than a copy, so the caller's changes affect which boxes appear
     * checked.
     */
    public List<String> getSelected() {
        return selected;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View headerView;
        private ImageView avatar;
        private TextView nameText;
        private View bodyView;
        public CheckBox checkBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            // Views missing from the inflated layout stay null; the binder null-checks only
            // checkBox.
            this.headerView = itemView.findViewById(R.id.txt_header);
            this.avatar = itemView.findViewById(R.id.img_contact);
            this.nameText = itemView.findViewById(R.id.txt_item);
            this.bodyView = itemView.findViewById(R.id.bodyview);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * @return true for selected; false for deselected
     */
    public boolean toggleSelection(String userId) {
        // Returns true when the id was added and false when it was removed; List.remove drops only
        // the first matching entry.
        boolean result = true;
        if (selected.contains(userId)) {
            selected.remove(userId);
            result = false;
        } else {
            selected.add(userId);
        }
        notifyDataSetChanged();
        return result;
    }

    public void selectAll(boolean enable) {
        // Clearing first means selectAll(false) deselects everything, and selectAll(true) leaves
        // one id per current item, in list order.
        selected.clear();
        if (enable) {
            for (int i = 0; i < getItemCount(); i++) {
                if(isOrg){
                    OrgBusi org = (OrgBusi) getItem(i);
                    selected.add(org.getBusno());
                }else{
                    User user = (User) getItem(i);
                    selected.add(user.getUserId());
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelected(List<String> list) {
        // Kept by reference, so later toggles mutate the caller's list.
        selected = list;
        notifyDataSetChanged();
    }
}

/*
 * Binds a list of Person rows, grouped by the first character of each sort letter, to a list
 * layout. Each row shows a letter header when it is the first of its group and a divider except on
 * its group's last row. It also shows a remote photo or a sex-based default picture, the name and
 * a toggle image. Toggling writes the state into the Person objects themselves and updates a
 * caller-supplied image, which turns checked once every row is checked and unchecked as soon as
 * any row is unchecked. Section lookups rescan the whole list on each call, so they rely on rows
 * with the same first letter sitting next to each other.
 */
package com.brivalio.hdsec.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyImageLoader;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.main.addresslist.bean.Person;

import java.util.List;

public class AddressSignAdapter extends BaseAdapter {
    private Context context;
    private List<Person> persons;
    /**
     * Caller-owned image that mirrors whether all rows are checked; only the row click handler
     * changes it.
     */
    private ImageView rightImageView;


    public AddressSignAdapter(Context context, List<Person> persons, PullToRefreshListView listview, ImageView rightImageView) {
        this.context = context;
        this.persons = persons;
        this.rightImageView = rightImageView;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Person person = persons.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.address_sign_activity_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.listview_tv_catlog = convertView.findViewById(R.id.listview_tv_catlog);
            holder.listview_iv_pic = convertView.findViewById(R.id.listview_iv_pic);
            holder.listview_tv_name = convertView.findViewById(R.id.listview_tv_name);
            holder.line = convertView.findViewById(R.id.line);
            holder.addressCheckbox = convertView.findViewById(R.id.addressCheckbox);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The section is the char code of the first sort letter, e.g. 'B' gives 66, and the header
        // appears only on the first row carrying that code.
        final int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.listview_tv_catlog.setVisibility(View.VISIBLE);
            holder.listview_tv_catlog.setText(person.getSortletter());

        } else {
            holder.listview_tv_catlog.setVisibility(View.GONE);
        }

        // The divider is hidden on a group's final row; when the group runs to the end of the list
        // the lookup returns -1, so the divider stays visible there.
        if (position == getLastPositionForSection(section)) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // For the signed-in user's own row, a pending face path held by App replaces the stored
        // path once and is then cleared, so later binds use the Person's copy.
        String curId = LocalStorageUtils.getInstance().get("key_userid");
        if (person.getId().equals(curId) && App.getInstance().faceUrl != null) {
            person.setImgpath(App.getInstance().faceUrl);
            App.getInstance().faceUrl = null;
        }
        // The toggle picture comes from the drawable id kept on the Person, so it survives view
        // recycling.
        holder.addressCheckbox.setImageBitmap(CommonUtils.decodeRawBitmap(context, person.getCheckId()));
        final ViewHolder finalHolder = holder;
        holder.addressCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (person.isCheck()) {
                    person.setCheckId(R.drawable.radio);
                    person.setCheck(false);
                    rightImageView.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.drawable.radio));
                } else {
                    person.setCheckId(R.drawable.radio_check);
                    person.setCheck(true);
                    // Only a check can complete the set, so the scan over every Person, including
                    // rows not on screen, runs in this branch alone.
                    boolean isAllCheck = true;
                    for (Person pe : persons) {
                        if (!pe.isCheck()) {
                            isAllCheck = false;
                        }
                    }
                    if (isAllCheck) {
                        rightImageView.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.drawable.radio_check));
                    }
                }
                finalHolder.addressCheckbox.setImageBitmap(CommonUtils.decodeRawBitmap(context, person.getCheckId()));
            }
        });

        // With a stored path, the image loader fetches the remote photo and is given the matching
        // default drawable; sex code "2" selects the female picture and any other value selects
        // the generic one.
        if (!CommonUtils.isEmptyOrNull(person.getImgpath())) {
            String url = "http://server.example:8080/portal" + person.getImgpath();
            if ("2".equals(person.getSex())) {
                MyImageLoader.getInstance().displayImage(url, holder.listview_iv_pic, R.drawable.contact_female);
            } else {
                MyImageLoader.getInstance().displayImage(url, holder.listview_iv_pic, R.drawable.contact);
            }
        } else {
            if ("2".equals(person.getSex())) {
                holder.listview_iv_pic.setImageResource(R.drawable.contact_female);
            } else {
                holder.listview_iv_pic.setImageResource(R.drawable.contact);
            }
        }

        holder.listview_tv_name.setText(person.getName());

        return convertView;
    }

    /**
     * Returns the first char as an int; an empty sort letter makes charAt throw.
     */
    public int getSectionForPosition(int position) {
        return persons.get(position).getSortletter().charAt(0);
    }

    /**
     * Linear scan for the first row whose sort letter starts with the section char; returns -1
     * when none does.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            char c = persons.get(i).getSortletter().charAt(0);
            if (c == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets a flag on entering the section's run and returns the index just before the first
     * differing row, e.g. letters A,B,B,C with section B give 2; returns -1 if the section is
     * absent or its run reaches the last row.
     */
    public int getLastPositionForSection(int section) {

        boolean lastState = false;

        for (int i = 0; i < getCount(); i++) {
            char c = persons.get(i).getSortletter().charAt(0);
            if (c == section) {
                lastState = true;
                continue;
            }

            if (lastState) {
                return i - 1;
            }
        }

        return -1;
    }

    /**
     * Caches the row's child views in the view tag so a recycled row skips findViewById.
     */
    public class ViewHolder {
        public TextView listview_tv_catlog;
        public ImageView listview_iv_pic;
        public TextView listview_tv_name;
        public View line;
        public ImageView addressCheckbox;
    }

}

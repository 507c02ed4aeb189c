/*
 * Binds a list of Store rows, grouped by the first character of each sort letter, to the same row
 * layout as the person list. It applies the same header and divider rules. Each row's toggle image
 * flips a flag and a drawable id held on its Store, so the selection survives recycling and can be
 * read back from the list afterwards. On every bind the picture path is looked up in the local
 * database by the Store id, and the bundled female default is used when no row matches.
 */
package com.brivalio.hdsec.sign.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.utils.MyImageLoader;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.main.addresslist.bean.Store;
import com.brivalio.main.addresslist.dao.SignDao;
import com.brivalio.main.common.util.AsyncImageLoader;

import java.util.List;
import java.util.Map;

public class PeopleSignListAdapter extends BaseAdapter implements AsyncImageLoader.ImageCallback {
    private static final String TAG = PeopleSignListAdapter.class.getSimpleName();

    private Context context;
    private List<Store> stores;
    private AsyncImageLoader asyncImageLoader;

    public PeopleSignListAdapter(Context context, List<Store> store) {
        this.context = context;
        this.stores = store;
        asyncImageLoader = new AsyncImageLoader(this);
    }

    @Override
    public int getCount() {
        return stores.size();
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
        final Store store = stores.get(position);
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

        // The section is the char code of the first sort letter; the header shows only on the
        // first row with that code, and the divider hides only on the last.
        final int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.listview_tv_catlog.setVisibility(View.VISIBLE);
            holder.listview_tv_catlog.setText(store.getSortletter());

        } else {
            holder.listview_tv_catlog.setVisibility(View.GONE);
        }

        if (position == getLastPositionForSection(section)) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // The picture is drawn from the stored drawable id; the listener is reattached each bind
        // so it targets the Store now at this position.
        holder.addressCheckbox.setImageBitmap(CommonUtils.decodeRawBitmap(context, store.getCheckId()));
        final ViewHolder finalHolder = holder;
        holder.addressCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling here changes only this Store and its own image; no shared all-checked
                // image is updated.
                if (store.isCheck()) {
                    store.setCheckId(R.drawable.sign_check_no);
                    store.setCheck(false);
                } else {
                    store.setCheckId(R.drawable.sign_check);
                    store.setCheck(true);
                }
                finalHolder.addressCheckbox.setImageBitmap(CommonUtils.decodeRawBitmap(context, store.getCheckId()));
            }
        });

        SignDao dao = SignDao.getInstance();
        // quotes in the id are doubled so they cannot end the SQL string literal
        List<?> list = dao.getSql("select imgpath from c_user where userid ='"
                + String.valueOf(store.getId()).replace("'", "''") + "'");
        // Only the first result row is used; an empty result leaves map null and falls through to
        // the bundled default.
        Map<String, String> map = list.isEmpty() ? null : (Map<String, String>) list.get(0);
        if (map != null) {
            // The stored path is appended to the portal base, and the female default is passed to
            // the loader whatever the Store's data.
            String url = "http://server.example:8080/portal" + map.get("imgpath");
            MyImageLoader.getInstance().displayImage(url, holder.listview_iv_pic, R.drawable.contact_female);
        } else {
            holder.listview_iv_pic.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.drawable.contact_female));
        }
        holder.listview_tv_name.setText(store.getName());
        return convertView;
    }

    /**
     * Returns the first char as an int; an empty sort letter makes charAt throw.
     */
    public int getSectionForPosition(int position) {
        return stores.get(position).getSortletter().charAt(0);
    }

    /**
     * Linear scan for the first row whose sort letter starts with the section char; returns -1
     * when none does.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            char c = stores.get(i).getSortletter().charAt(0);
            if (c == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index just before the first row that follows the section's run, e.g. letters
     * A,A,B with section A give 1; returns -1 when the section is absent or its run ends the list.
     */
    public int getLastPositionForSection(int section) {

        boolean lastState = false;

        for (int i = 0; i < getCount(); i++) {
            char c = stores.get(i).getSortletter().charAt(0);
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

    @Override
    public void imageLoaded(Drawable imageDrawable, String imageUrl) {

    }

    /**
     * Caches the row's child views in the view tag so a recycled row skips findViewById.
     */
    public class ViewHolder {
        TextView listview_tv_catlog;
        ImageView listview_iv_pic;
        TextView listview_tv_name;
        public View line;
        public ImageView addressCheckbox;
    }
}

/*
 * Binds stores to rows of an alphabetically sectioned ListView, where each row has a check image
 * that can be toggled. getView keeps a ViewHolder in the view's tag and calls the section helpers
 * to decide whether a row shows its letter header and divider. The helpers compare the first
 * character of each store's sort letter and scan the whole list, so stores sharing a letter must
 * be next to each other and every sort letter must be non-empty. Check state lives in the Store
 * objects the caller passed, so it survives row recycling.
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
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.main.addresslist.bean.Store;
import com.brivalio.main.common.util.AsyncImageLoader;

import java.util.List;

public class StoreSignListAdapter extends BaseAdapter implements AsyncImageLoader.ImageCallback {
    private static final String TAG = StoreSignListAdapter.class.getSimpleName();
    private List<Store> stores;
    private Context context;
    private AsyncImageLoader asyncImageLoader;

    public StoreSignListAdapter(Context context, List<Store> store) {
        this.context = context;
        this.stores = store;
        // The loader is built with this adapter as its image callback.
        this.asyncImageLoader = new AsyncImageLoader(this);
    }

    @Override
    public int getCount() {

        return stores.size();
    }

    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final Store store = stores.get(position);
        ViewHolder holder = null;
        // For a fresh row the holder is attached with setTag and then filled; a recycled row gets
        // its holder back from the tag and skips the findViewById lookups.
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
        // Show the letter header only on the first item of a section, hide the divider on the last
        int catlog = getSectionForPosition(position);
        // For sort letters A, A, B, row 0 is the first A and shows header "A", row 1 hides the
        // header, and row 2 is the first B.
        if (position == getPositionForSection(catlog)) {
            holder.listview_tv_catlog.setVisibility(View.VISIBLE);
            holder.listview_tv_catlog.setText(store.getSortletter());
        } else {
            holder.listview_tv_catlog.setVisibility(View.GONE);
        }
        // With A, A, B, the last A is row 1, so row 1 hides its divider and row 0 keeps it.
        if (position == getLastPositionForSection(catlog)) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // The click listener needs an effectively final reference to the holder.
        final ViewHolder holder1 = holder;
        // getCheckId holds a drawable resource id, which is decoded into a bitmap on every bind.
        holder.addressCheckbox.setImageBitmap(CommonUtils.decodeRawBitmap(context, store.getCheckId()));
        holder.addressCheckbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The flag and the drawable id are flipped together so the image stays consistent
                // when the row is bound again. Only this row's image is refreshed, without
                // notifying the adapter.
                if (store.isCheck()) {
                    store.setCheckId(R.drawable.sign_check_no);
                    store.setCheck(false);
                } else {
                    store.setCheckId(R.drawable.sign_check);
                    store.setCheck(true);
                }
                holder1.addressCheckbox.setImageBitmap(CommonUtils.decodeRawBitmap(context, store.getCheckId()));
            }
        });
        // Every row gets the same fixed drawable.
        holder.listview_iv_pic.setImageResource(R.drawable.store);
        holder.listview_tv_name.setText(store.getName());
        return convertView;
    }

    // The section is the character code of the first sort letter
    public int getSectionForPosition(int position) {
        // The char is widened to int, so a sort letter starting with "A" gives section 65.
        return stores.get(position).getSortletter().charAt(0);
    }

    // First position whose sort letter matches the section, or -1
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            char sortStr = stores.get(i).getSortletter().charAt(0);
            if (sortStr == section) {
                return i;
            }
        }
        return -1;
    }

    public int getLastPositionForSection(int section) {
        boolean found = false;
        // Once a match is found, matching rows are skipped. The first non-matching row after the
        // run returns the index before it. If the run reaches the end of the list or nothing
        // matches, the method returns -1.
        for (int i = 0; i < getCount(); i++) {
            char sortStr = stores.get(i).getSortletter().charAt(0);
            if (sortStr == section) {
                found = true;
                continue;
            }
            if (found) {
                return i - 1;
            }
        }
        return -1;
    }

    /**
     * Caches the row's child views so that recycled rows need no lookups.
     */
    public class ViewHolder {
        TextView listview_tv_catlog;
        ImageView listview_iv_pic;
        TextView listview_tv_name;
        public View line;
        public ImageView addressCheckbox;
    }

    @Override
    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
    }
}

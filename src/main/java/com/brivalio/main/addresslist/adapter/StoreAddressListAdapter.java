/*
 * Binds Store records to rows of a store contact list, using the person list's row layout and
 * grouping rows under headers from each store's sort letter. getView recycles rows through
 * ViewHolder and shows a top spacer only on the first row. It asks the three section helpers
 * whether a row opens its letter group, which shows the header, or closes it, which hides the
 * divider. Store images are read with Drawable.createFromPath, which treats the image path as a
 * local file, with the store drawable as fallback. imageLoaded does nothing, so no asynchronous
 * result reaches the rows.
 */
package com.brivalio.main.addresslist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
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

/**
 * "门店通讯录"适配器
 *
 */
public class StoreAddressListAdapter extends BaseAdapter implements AsyncImageLoader.ImageCallback {

    private final static String TAG = StoreAddressListAdapter.class.getSimpleName();
    private Context context;
    private List<Store> stores;
    private AsyncImageLoader asyncImageLoader;//异步图片加载对象

    public StoreAddressListAdapter(Context context, List<Store> store) {
        this.context = context;
        stores = store;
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
        //获取到每一个Item的数据
        final Store store = stores.get(position);
        ViewHolder viewHolder;
        //加载布局并初始化控件
        if (convertView == null) {
            // A row is inflated only when none is recycled; the holder is kept in the view's tag,
            // and kongbai is looked up here too, so every recycled row has it.
            convertView = LayoutInflater.from(context).inflate(R.layout.addresslist_listview_item,
                    null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.listview_tv_catlog = convertView
                    .findViewById(R.id.listview_tv_catlog);
            viewHolder.listview_iv_pic = convertView.findViewById(R.id.listview_iv_pic);
            viewHolder.listview_tv_name = convertView.findViewById(R.id.listview_tv_name);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.kongbai = convertView.findViewById(R.id.kongbai);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The spacer is reset on every bind, since a recycled row that was once first may now sit
        // lower down.
        if (position == 0) {
            viewHolder.kongbai.setVisibility(View.VISIBLE);
        } else {
            viewHolder.kongbai.setVisibility(View.GONE);
        }
        // Group bounds come from linear scans: for sort letters A, B, B, C, position 2 has section
        // 'B', first position 1 and last position 2, so it hides its header and its divider.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.listview_tv_catlog.setVisibility(View.VISIBLE);
            viewHolder.listview_tv_catlog.setText(store.getSortletter());
        } else {
            viewHolder.listview_tv_catlog.setVisibility(View.GONE);
        }
        if (position == getLastPositionForSection(section)) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        Log.i(TAG, "person.getImgpath() " + store.getImgpath());
        // The path goes into the tag first; a null path leaves the tag null, so the else branch
        // below decodes the store drawable instead of reading a file.
        viewHolder.listview_iv_pic.setTag(store.getImgpath());
        if (viewHolder.listview_iv_pic.getTag() != null && viewHolder.listview_iv_pic.getTag().equals(store.getImgpath())) {
            // createFromPath returns null when the file cannot be read or decoded, and the store
            // placeholder is shown instead.
            Drawable cachedImage = Drawable.createFromPath(store.getImgpath());
            if (cachedImage != null) {
                viewHolder.listview_iv_pic.setImageDrawable(cachedImage);
            } else {
                viewHolder.listview_iv_pic.setImageResource(R.drawable.store);
            }
        } else viewHolder.listview_iv_pic.setImageBitmap(CommonUtils.decodeRawBitmap(context, R.drawable.store));
        viewHolder.listview_tv_name.setText(store.getName());

        return convertView;
    }

    public class ViewHolder {
        TextView listview_tv_catlog;
        ImageView listview_iv_pic;
        TextView listview_tv_name;
        View line;
        View kongbai;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Sort letters must be non-empty, since charAt(0) throws on an empty string; the char is
        // returned as its int value.
        return stores.get(position).getSortletter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Returns the first index whose letter matches, or -1 when none does.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = stores.get(i).getSortletter();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其最后一次出现该首字母的位置
     */
    public int getLastPositionForSection(int section) {
        // flag turns true at the first match, and the first non-matching item after that ends the
        // run, returning i - 1; a run that reaches the end of the list leaves the loop and yields
        // -1.
        boolean flag = false;
        for (int i = 0; i < getCount(); i++) {
            String sortStr = stores.get(i).getSortletter();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                flag = true;
            } else {
                if (flag) return i - 1;
            }
        }
        return -1;
    }

    /**
     * Results from the asynchronous loader are ignored here; row images are set only in getView.
     */
    @Override
    public void imageLoaded(Drawable imageDrawable, String imageUrl) {

    }
}

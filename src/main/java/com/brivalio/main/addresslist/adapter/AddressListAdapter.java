/*
 * Binds a list of Person records to rows of a pull-to-refresh contact list, grouping them under
 * letter headers taken from each person's sort letter. getView reuses row views through
 * ViewHolder. It then asks the section helpers whether a row opens a group, which shows the
 * header, or closes one, which hides the divider. Avatars come from MyImageLoader when the person
 * has an image path, and otherwise from a placeholder drawable chosen by sex. The current user's
 * row may first take a pending face URL from the App singleton. imageLoaded lets an asynchronous
 * loader set a drawable on whichever visible ImageView carries the matching tag.
 */
package com.brivalio.main.addresslist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.main.addresslist.bean.Person;
import com.brivalio.main.common.util.AsyncImageLoader;

import java.util.List;

/**
 * "个人通讯录"适配器
 *
 */
public class AddressListAdapter extends BaseAdapter implements AsyncImageLoader.ImageCallback {

    private final static String TAG = AddressListAdapter.class.getSimpleName();
    private Context context;
    private List<Person> persons;
    private AsyncImageLoader asyncImageLoader;//异步图片加载对象
    /**
     * List view that imageLoaded searches by tag to find the row image a finished download belongs
     * to.
     */
    private PullToRefreshListView listView;

    public AddressListAdapter(Context context, List<Person> persons, PullToRefreshListView listView) {
        this.context = context;
        this.persons = persons;
        this.listView = listView;
        asyncImageLoader = new AsyncImageLoader(this);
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
        //获取到每一个Item的数据
        final Person person = persons.get(position);
        ViewHolder viewHolder;
        //加载布局并初始化控件
        if (convertView == null) {
            // A row is inflated only when the list hands over no recycled view; the holder is
            // stored as the view's tag so later binds skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.addresslist_listview_item,
                    null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.listview_tv_catlog = convertView
                    .findViewById(R.id.listview_tv_catlog);
            viewHolder.listview_iv_pic = convertView.findViewById(R.id.listview_iv_pic);
            viewHolder.listview_tv_name = convertView.findViewById(R.id.listview_tv_name);
            viewHolder.line = convertView.findViewById(R.id.line);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind scans the list for its letter group: for sort letters A, A, B, position 1 has
        // section 'A', first position 0 and last position 1, so it hides its header and its
        // divider.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.listview_tv_catlog.setVisibility(View.VISIBLE);
            viewHolder.listview_tv_catlog.setText(person.getSortletter());
        } else {
            viewHolder.listview_tv_catlog.setVisibility(View.GONE);
        }
        if (position == getLastPositionForSection(section)) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        viewHolder.listview_iv_pic.setTag(person.getImgpath());
        // Clears any image left from the person this recycled row showed before, so it does not
        // linger until the new image or placeholder is set.
        viewHolder.listview_iv_pic.setImageDrawable(null);
        String curId = LocalStorageUtils.getInstance().get("key_userid");
        LogUtil.logInfo(getClass(), "curId:" + curId);
        // When this row is the signed-in user (id equal to the stored key_userid) and App holds a
        // pending face URL, that URL replaces the person's image path and is cleared, so it is
        // consumed once.
        if (person.getId().equals(curId) && App.getInstance().faceUrl != null) {
            person.setImgpath(App.getInstance().faceUrl);
            App.getInstance().faceUrl = null;
        }

        // A non-empty path is appended to the media store base and loaded by MyImageLoader with a
        // placeholder; sex value "2" picks contact_female, and any other value, including null,
        // picks contact.
        if (!CommonUtils.isEmptyOrNull(person.getImgpath())) {
            String imgPath = "http://media.example:8080/store" + person.getImgpath();
            if ("2".equals(person.getSex())) {
                MyImageLoader.getInstance().displayImage(imgPath, viewHolder.listview_iv_pic, R.drawable.contact_female);
            } else {
                MyImageLoader.getInstance().displayImage(imgPath, viewHolder.listview_iv_pic, R.drawable.contact);
            }
        } else {
            if ("2".equals(person.getSex())) {
                viewHolder.listview_iv_pic.setImageResource(R.drawable.contact_female);
            } else {
                viewHolder.listview_iv_pic.setImageResource(R.drawable.contact);
            }
        }
        viewHolder.listview_tv_name.setText(person.getName());

        return convertView;
    }

    /**
     * Caches a row's child views; one instance lives in the tag of each inflated row.
     */
    public class ViewHolder {
        public TextView listview_tv_catlog;
        public ImageView listview_iv_pic;
        public TextView listview_tv_name;
        public View line;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the first char of the sort letter widened to int; an empty sort letter makes
        // charAt(0) throw StringIndexOutOfBoundsException.
        return persons.get(position).getSortletter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top where the first match wins; -1 means no item has that letter
        // and never equals a real position.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = persons.get(i).getSortletter();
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
        // flag marks that the matching run has begun, and the index before the first later
        // non-matching item is returned; a run that reaches the end of the list leaves the loop
        // and yields -1.
        boolean flag = false;
        for (int i = 0; i < getCount(); i++) {
            String sortStr = persons.get(i).getSortletter();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                flag = true;
            } else {
                if (flag) return i - 1;
            }
        }
        return -1;
    }

    @Override
    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
        // Finds the ImageView whose tag equals the loaded URL; a row scrolled away or rebound to
        // another person no longer carries it, so the drawable is dropped.
        ImageView imageViewByTag = listView.findViewWithTag(imageUrl);
        if (imageViewByTag != null && imageDrawable != null) {
            imageViewByTag.setImageDrawable(imageDrawable);
        }
    }
}

/*
 * Binds Person records to rows grouped by department, reusing the person list row layout. getView
 * recycles rows through ViewHolder and shows the department as a header on the first row of each
 * department run. It hides the divider on the run's last row, finding both bounds by scanning the
 * list for equal department strings. Avatars follow the personal contact list's rules: a pending
 * face URL from App may replace the current user's image path, a non-empty path is loaded by
 * MyImageLoader, and an empty one shows a placeholder chosen by sex. imageLoaded sets an
 * asynchronously loaded drawable on the ImageView tagged with its URL.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyImageLoader;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.main.addresslist.bean.Person;
import com.brivalio.main.common.util.AsyncImageLoader;
import com.brivalio.hdsec.util.DisplayUtil;

import java.util.List;

/**
 * 门店人员(按部门分组)适配器
 *
 */
public class StoreDetailAdapter extends BaseAdapter implements AsyncImageLoader.ImageCallback {

    private final static String TAG = StoreDetailAdapter.class.getSimpleName();
    private Context context;
    private List<Person> persons;
    private AsyncImageLoader asyncImageLoader;//异步图片加载对象
    /**
     * Searched by tag in imageLoaded to find the row an image belongs to.
     */
    private PullToRefreshListView listView;

    public StoreDetailAdapter(Context context, List<Person> persons, PullToRefreshListView lv) {
        this.context = context;
        this.persons = persons;
        listView = lv;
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
            // Inflated only when nothing is recycled; the holder is kept in the view's tag so
            // rebinding skips the lookups.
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
        // Sections are department strings compared with equals: for departments X, X, Y, position
        // 1 has first position 0 and last position 1, so it hides both its header and its divider.
        String section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.listview_tv_catlog.setVisibility(View.VISIBLE);
            viewHolder.listview_tv_catlog.setText(person.getDepartment());
        } else {
            viewHolder.listview_tv_catlog.setVisibility(View.GONE);
        }
        if (position == getLastPositionForSection(section)) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
            // The divider gets full width, 1dp height and 7dp margins at both ends; these params
            // are rebuilt each time a divider is shown.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(1));
            ll.setMargins(DisplayUtil.dp2px(7), 0, DisplayUtil.dp2px(7), 0);
            viewHolder.line.setLayoutParams(ll);
        }
        Log.i(TAG, "person.getImgpath() " + person.getImgpath());
        viewHolder.listview_iv_pic.setTag(person.getImgpath());
        // For the signed-in user's row (id equal to the stored key_userid), a pending face URL
        // from App replaces the image path and is then cleared, so it is consumed once.
        String curId = LocalStorageUtils.getInstance().get("key_userid");
        if (person.getId().equals(curId) && App.getInstance().faceUrl != null) {
            person.setImgpath(App.getInstance().faceUrl);
            App.getInstance().faceUrl = null;
        }

        // A non-empty path is appended to the media store base and loaded by MyImageLoader over a
        // placeholder; sex "2" takes contact_female, and anything else takes contact.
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

    public class ViewHolder {
        TextView listview_tv_catlog;
        ImageView listview_iv_pic;
        TextView listview_tv_name;
        View line;
    }

    /**
     * 根据ListView的当前位置获取所属部门
     */
    public String getSectionForPosition(int position) {
        // May return null, which the scans below never match.
        return persons.get(position).getDepartment();
    }

    /**
     * 根据部门获取其第一次出现的位置
     */
    public int getPositionForSection(String section) {
        // A null section matches nothing, so the method returns -1 and the row shows no header;
        // otherwise the first index with an equal department is returned.
        for (int i = 0; i < this.getCount(); i++) {
            String sortStr = persons.get(i).getDepartment();
            if (section != null && section.equals(sortStr)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 根据部门获取其最后一次出现的位置
     */
    public int getLastPositionForSection(String section) {
        // flag marks the start of the matching run, and the first later non-matching item returns
        // i - 1; a run ending the list, or a null section, leaves the loop and returns -1, so the
        // divider stays visible.
        boolean flag = false;
        for (int i = 0; i < this.getCount(); i++) {
            String sortStr = persons.get(i).getDepartment();
            if (section != null && section.equals(sortStr)) {
                flag = true;
            } else {
                if (flag) return i - 1;
            }
        }
        return -1;
    }

    @Override
    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
        // Rows scrolled off or rebound to another path no longer carry the URL as tag, so a late
        // drawable is discarded; a null drawable is ignored too.
        ImageView imageViewByTag = listView.findViewWithTag(imageUrl);
        if (imageViewByTag != null && imageDrawable != null) {
            imageViewByTag.setImageDrawable(imageDrawable);
        }
    }
}

/*
 * Binds search results into item_search_result rows. Every result gets the title, category, view
 * count and cover image. Videos also get a play overlay, a play-state label and the update date.
 * The date is made by parsing updateTimeFmt with timeFormat and reformatting it with dateFormat,
 * which drops the time of day.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.bean.TrainYSSearchBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ViewFinder;

import com.brivalio.hdsec.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class TrainSearchAdapter extends BaseAdapter {

    private List<TrainYSSearchBean.DataEntity> items;

    /**
     * timeFormat reads hh, the 1–12 hour field; because only the date survives reformatting, the
     * hour pattern affects only which strings parse.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm"), dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public TrainSearchAdapter(List<TrainYSSearchBean.DataEntity> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the entity, so getItemAtPosition on the list
        // yields the index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, null);
        TrainYSSearchBean.DataEntity entity = items.get(position);
        if ("video".equals(entity.mType)) {
            ViewFinder.findCachedView(convertView, R.id.item_train_res_playstate).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_image_child).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_search_result_playstate).setVisibility(View.VISIBLE);
            ViewFinder.findCachedView(convertView, R.id.item_search_result_time).setVisibility(View.VISIBLE);
            // A playFlag of "1" shows 正在播放; any other value, null included, shows 限时播放.
            if ("1".equals(entity.playFlag)) {//正在播放
                ((TextView) ViewFinder.findCachedView(convertView, R.id.item_search_result_playstate)).setText("正在播放");
            } else {//限时播放
                ((TextView) ViewFinder.findCachedView(convertView, R.id.item_search_result_playstate)).setText("限时播放");
            }
            // A value of the form year-month-day hour:minute keeps only its date. A string that
            // does not match the pattern, such as a date with no time, leaves the label empty.
            try {
                ((TextView) ViewFinder.findCachedView(convertView, R.id.item_search_result_time)).setText(dateFormat.format(timeFormat.parse(entity.updateTimeFmt)));
            } catch (ParseException e) {
                ((TextView) ViewFinder.findCachedView(convertView, R.id.item_search_result_time)).setText("");
            }
        }
        else {
            // Non-video rows hide all four video views because the row may be recycled from a
            // video result.
            ViewFinder.findCachedView(convertView, R.id.item_search_result_playstate).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_search_result_time).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_playstate).setVisibility(View.GONE);
            ViewFinder.findCachedView(convertView, R.id.item_train_res_image_child).setVisibility(View.GONE);
        }
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tv_title)).setText(entity.name);
        ((TextView) ViewFinder.findCachedView(convertView, R.id.item_search_result_category)).setText("类别：" + entity.catName);
        ((TextView) ViewFinder.findCachedView(convertView, R.id.item_exam_list_status)).setText("浏览次数：" + entity.readNum);
        // Loaded the same way as in the child list, with the default picture passed to error(...).
        Glide.with(parent.getContext()).load(CommonUtils.prependServerUrl(entity.imgUrl)).dontAnimate()
                .error(R.mipmap.img_train_default)
                .into((ImageView) ViewFinder.findCachedView(convertView, R.id.item_train_res_image));
        return convertView;
    }
}

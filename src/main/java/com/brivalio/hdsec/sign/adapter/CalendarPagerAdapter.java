/*
 * Pages a fixed list of calendar views inside a ViewPager. Each page is the view at that index: it
 * is added to the container when instantiated and removed when destroyed. The view object itself
 * is the page key.
 */
package com.brivalio.hdsec.sign.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.brivalio.hdsec.sign.SignHistoryCalendarView;

import java.util.List;

public class CalendarPagerAdapter extends PagerAdapter {
    private List<SignHistoryCalendarView> views;

    public CalendarPagerAdapter(List<SignHistoryCalendarView> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returning the view as the key lets isViewFromObject match pages by identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

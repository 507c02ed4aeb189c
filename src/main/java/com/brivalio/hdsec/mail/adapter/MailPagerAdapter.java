/*
 * Pages a fixed list of prebuilt MailView objects in a ViewPager. Each page's key object is the
 * view itself: instantiateItem adds the view to the container and returns it. destroyItem removes
 * the same view but keeps it in the list for reuse, and isViewFromObject compares by identity.
 */
package com.brivalio.hdsec.mail.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.brivalio.hdsec.mail.MailView;

import java.util.List;

/**
 * 邮件分类选项卡ViewPager适配器
 */

public class MailPagerAdapter extends PagerAdapter {

    private List<MailView> views; // 邮件列表分类视图



    public MailPagerAdapter(List<MailView> views) {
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
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}

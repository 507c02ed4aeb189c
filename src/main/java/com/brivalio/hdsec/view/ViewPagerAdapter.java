/*
 * Serves a fixed list of views to a ViewPager: instantiateItem adds the page view itself and
 * returns it as the key, isViewFromObject compares by identity, and destroyItem removes it again.
 */
package com.brivalio.hdsec.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter over ready-made page views, with one tab title per page (TabLayout/setupWithViewPager
 * read the titles through getPageTitle).
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<? extends View> pages;
    private List<String> titles;

    public ViewPagerAdapter(List<? extends View> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // The same view objects are reused, and addView throws if a view still has a parent, so
        // the page is taken off its old parent first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages beyond the end of the title list have no title.
        if (titles == null || position >= titles.size()) {
            return null;
        }
        return titles.get(position);
    }
}

/*
 * Serves a fixed list of prebuilt views as ViewPager pages, adding a page's view to the pager when
 * it is instantiated and removing it when destroyed. The view itself serves as the page key, and
 * isViewFromObject matches it by identity.
 */
package com.brivalio.hdsec.login.adapter;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class LoginPagerAdapter extends PagerAdapter {
	private List<View> pages;

	public LoginPagerAdapter(List<View> pages, Context context) {
		this.pages = pages;
	}

	/**
	 * Removes the same view that instantiateItem added for this position, so the list must keep
	 * its order while pages are attached.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(pages.get(arg1));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(pages.get(arg1));
		return pages.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}

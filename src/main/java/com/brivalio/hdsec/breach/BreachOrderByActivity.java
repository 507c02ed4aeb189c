package com.brivalio.hdsec.breach;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.view.BaseView;
import com.brivalio.hdsec.view.ViewPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicatorEx;

import java.util.ArrayList;
import java.util.Arrays;

public class BreachOrderByActivity extends BaseActivity {
	private ViewPager mPager;
	private ViewPagerAdapter mAdapter;
	private ArrayList<BaseView> mPageViews = null;
	private int curIndex = 0;
	private TabPageIndicator mTabPageIndicator;
	private UnderlinePageIndicatorEx mUnderlinePageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_breach);
		setTitleText("业绩排名");
		init();
	}

	private void init() {
		mPager = findViewById(R.id.pager);
		mTabPageIndicator = findViewById(R.id.tab_indicator);
		mUnderlinePageIndicator = findViewById(R.id.underline_indicator);
		mPageViews = new ArrayList<BaseView>();

        String singleItemId = getIntent().getStringExtra("singleItemId");
        String startTime = getIntent().getStringExtra("startTime");
        String endTime = getIntent().getStringExtra("endTime");
        String wareid = getIntent().getStringExtra("wareid");
        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subTitle");

		mPageViews.add(new StoreOrderBaseView(this, R.layout.breach_store_order,singleItemId, wareid, startTime, endTime, title, subTitle));
		mPageViews.add(new PeopleOrderBaseView(this, R.layout.breach_store_order,singleItemId, wareid, startTime, endTime, title, subTitle));

		String[] tabTitle = {"店排名","人排名"};
		mAdapter = new ViewPagerAdapter(mPageViews, Arrays.asList(tabTitle));
		mPager.setAdapter(mAdapter);
		mTabPageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setFades(false);
		mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicator);
		mUnderlinePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				onChanage(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private void onChanage(int position) {
		curIndex = position;
		if (null != mPageViews) {
			int size = mPageViews.size();
			for (int i = 0; i < size; i++) {
				BaseView bv = mPageViews.get(i);
				if (null != bv) {
					if (i == position) {
						bv.onResume(curIndex);
					}
				}
			}

		}
	}

}

/*
 * Shows a two-tab pager with an activity's bonus details: one tab lists the store tasks and the
 * other shows the commission plan text. onCreate takes the target type from the launching intent
 * and picks up the task list and the plan that an earlier screen left in the shared DataCache. It
 * then calls init, which builds one BreachBonusView per tab and hands them, with the tab titles,
 * to the pager and the tab strip.
 */
package com.brivalio.hdsec.breach;

import com.brivalio.hdsec.R;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BreachDetailBean;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.view.BaseView;
import com.brivalio.hdsec.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BreachBonusActivity extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.sliding_tabs)
    TabLayout tabLayout;

    private ArrayList<BaseView> views = new ArrayList<>();
    /**
     * Titles pair with views by position, so their order must match the order in which init adds
     * pages.
     */
    private String[] tabTitles = {"任务", "提成"};
    private ViewPagerAdapter pagerAdapter;
    private List<BreachDetailBean.ActivityBusiesBean> activityBusies;
    private String targetType;

    private void init() {
        views.clear();

        views.add(new BreachBonusView(this, activityBusies, targetType));
        views.add(new BreachBonusView(this, commissionPlan));

        pagerAdapter = new ViewPagerAdapter(views, Arrays.asList(tabTitles));
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);

    }

    private String commissionPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetType = getIntent().getStringExtra("targetType");
        setContentView(R.layout.activity_breach_bonus);
        setTitleText("任务提成");
        commissionPlan = (String) DataCache.getInstance().get("commissionPlan");
        // Each cached value is overwritten with null right after it is read, so this screen
        // consumes the hand-off.
        DataCache.getInstance().put("commissionPlan", null);
        activityBusies = (List<BreachDetailBean.ActivityBusiesBean>) DataCache.getInstance().get("activityBusies");
        DataCache.getInstance().put("activityBusies", null);
        init();
    }
}

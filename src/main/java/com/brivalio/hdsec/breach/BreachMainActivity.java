/*
 * Hosts two tabbed pages of activities, the latest and the past ones, each a list view that loads
 * its own data, and logs the visit when created. The menu button shows a notice that publishing
 * moved to the web back end, with an option to copy that address.
 */
package com.brivalio.hdsec.breach;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.view.BaseView;
import com.brivalio.hdsec.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 单品突破 主页 ，最新活动和历史活动
 */
public class BreachMainActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    private ViewPagerAdapter pagerAdapter;
    private ArrayList<BaseView> pages = new ArrayList<BaseView>();
    private String[] tabTitles = new String[]{"最新活动", "往期活动"};


    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        new HdsecDialog(this).showDialogWithButtons("提示",
                "陛下，单品突破的发布界面已移至小蜜后台，赶快到后台看看吧！\n地址：http://service.example:8080/hdsec", "复制链接", "知道了",
                ((boolean positive) -> {
                    if (positive) {
                        // Copies the address as plain text labelled goLogin, only when the dialog
                        // reports the positive choice.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData data = ClipData.newPlainText("goLogin", "http://service.example:8080/hdsec");
                        cm.setPrimaryClip(data);
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breach_main);
        setTitleText("单品突破");
        init();
        insertLog("单品突破", "单品突破-首页");
        showIssue("030");
    }


    private void init() {
        // The second argument sets each page's mode, 0 for latest and 1 for past activities,
        // matching the tab titles by position.
        BreachMainView page1 = new BreachMainView(this,0);
        BreachMainView page2 = new BreachMainView(this,1);

        pages.add(page1);
        pages.add(page2);
        mViewPager = findViewById(R.id.viewPager);
        // Titles are paired with pages by index, so the pages list and the tab titles must keep
        // the same order and length.
        pagerAdapter = new ViewPagerAdapter(pages, Arrays.asList(tabTitles));
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

}

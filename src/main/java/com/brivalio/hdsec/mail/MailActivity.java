/*
 * Shows internal mail in two swipeable tabs, unread and read, each backed by a MailView page,
 * together with a keyword search box and an edit mode toggled from the title menu. currentTab
 * records the highlighted tab. Tab clicks and page swipes both pass through resetTabStyle, a
 * change of currentTab, applyTabStyle, and then loadMails on the newly shown page. editMode is
 * pushed to both pages together, and selecting any page turns it off.
 */
package com.brivalio.hdsec.mail;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.mail.adapter.MailPagerAdapter;
import com.brivalio.hdsec.util.DataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部邮件
 */

public class MailActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.tv_readed)
    TextView tvReaded;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.btn_search)
    Button btnSearch;
    private MailPagerAdapter pagerAdapter;

    /**
     * Index of the highlighted tab: 0 for tv_new and 1 for tv_readed, matching the pager position.
     */
    private int currentTab = 0;

    /**
     * Index 0 is built with type 1 and index 1 with type 2; the code indexes exactly these two
     * pages.
     */
    private List<MailView> mailViews = new ArrayList<>();
    private boolean editMode = false;

    /**
     * The last keyword that triggered a search; it starts empty, so searching with an empty box
     * does nothing at first.
     */
    public String searchKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail);
        showIssue("043");
        setTitleText("内部邮件");
        showMenuText("编辑");
        insertLog("内部邮件", "列表页");
        // The keyboard's search action runs the same path as the search button; other editor
        // actions fall through to default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        // init fills mailViews and sets the adapter, which setListener's callbacks and onResume
        // rely on.
        init();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A one-shot flag in DataCache: it is removed after use, so later resumes keep whatever
        // page is current.
        if ("1".equals(DataCache.getInstance().get("mailToNoRead"))) {//是否跳转到未读
            DataCache.getInstance().remove("mailToNoRead");
            viewpager.setCurrentItem(0);//设置viewpager的第一页
        }
        // Reloads the visible page on every resume, which also covers the first display after
        // onCreate.
        mailViews.get(viewpager.getCurrentItem()).loadMails(false);//根据当前标签重新加载数据
    }

    /**
     * Forces edit mode off on both pages and restores the menu label to 编辑; it is public so other
     * classes can end edit mode.
     */
    public void exitEditMode() {
        editMode = false;
        showMenuText(editMode ? "取消" : "编辑");
        mailViews.get(0).setEditMode(editMode);
        mailViews.get(1).setEditMode(editMode);
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // Each menu tap flips edit mode; the label reads 取消 while editing and 编辑 otherwise.
        editMode = !editMode;
        updateEditMenu(editMode);
    }

    /**
     * Gives the current tab its unselected look; it must run before currentTab changes, or the
     * wrong tab would be restyled.
     */
    private void resetTabStyle() {
        switch (currentTab) {
            case 0:
                tvNew.setTextColor(0xff29a5df);
                tvNew.setBackgroundColor(0xffffffff);
                break;
            case 1:
                tvReaded.setTextColor(0xff29a5df);
                tvReaded.setBackgroundColor(0xffffffff);
                break;
        }
    }

    /**
     * Gives the current tab its selected look by swapping the two colors that resetTabStyle uses
     * for text and background.
     */
    private void applyTabStyle() {
        switch (currentTab) {
            case 0:
                tvNew.setTextColor(0xffffffff);
                tvNew.setBackgroundColor(0xff29a5df);
                break;
            case 1:
                tvReaded.setTextColor(0xffffffff);
                tvReaded.setBackgroundColor(0xff29a5df);
                break;
        }
    }

    private void init() {
        mailViews.add(new MailView(MailActivity.this, 1));
        mailViews.add(new MailView(MailActivity.this, 2));
        pagerAdapter = new MailPagerAdapter(mailViews);
        viewpager.setAdapter(pagerAdapter);
    }

    private void setListener() {
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page selection, including a reselection, leaves edit mode.
                editMode = false;
                updateEditMenu(editMode);
                showMenuText(editMode ? "取消" : "编辑");
                // tabClick sets currentTab before calling setCurrentItem, so when it triggers this
                // callback the positions match and no second load happens.
                if (currentTab != position) {
                    resetTabStyle();
                    currentTab = position;
                    applyTabStyle();
                    mailViews.get(position).loadMails(false);
                } else {
                    return;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick(R.id.btn_search)
    public void search() {
        // Repeating the same text returns early, so searching "abc" twice loads only once;
        // clearing the box after a search reloads with an empty keyword.
        if (searchKeyword.equals(etSearch.getText().toString())) {
            return;
        } else {
            searchKeyword = etSearch.getText().toString();
            mailViews.get(viewpager.getCurrentItem()).loadMails(false);
        }
    }

    @OnClick({R.id.tv_new, R.id.tv_readed})
    public void tabClick(View view) {
        // An id that matches neither tab leaves tab 0.
        int tab = 0;
        switch (view.getId()) {
            case R.id.tv_new:
                tab = 0;
                break;
            case R.id.tv_readed:
                tab = 1;
                break;
        }
        if (currentTab == tab) {//如果前面点击过相同的标签不执行后面代码
            return;
        }
        resetTabStyle();
        currentTab = tab;
        applyTabStyle();
        // currentTab is already updated here, so the onPageSelected that this triggers skips its
        // own restyle and load.
        viewpager.setCurrentItem(currentTab);
        mailViews.get(currentTab).loadMails(false);
    }

    private void updateEditMenu(boolean editMode) {
        showMenuText(editMode ? "取消" : "编辑");
        mailViews.get(0).setEditMode(editMode);
        mailViews.get(1).setEditMode(editMode);
    }

    /**
     * Only newCount and readCount are displayed; for example, newCount "5" shows 未读（5）.
     */
    public void updateCounts(String newCount, String readCount, String readedCount, String removedCount) {
        tvNew.setText(String.format("未读（%s）", newCount));
        tvReaded.setText(String.format("已读（%s）", readCount));
    }
}

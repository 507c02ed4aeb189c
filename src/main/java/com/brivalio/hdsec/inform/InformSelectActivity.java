/*
 * Lets the user pick notice recipients across tabbed pages and returns the chosen ids to the
 * caller. onCreate reads an optional busno extra and any preselected ids; loadData then makes sure
 * contact data is loaded on an io thread and builds the pages on the main thread. Without a busno
 * there are three pages (default, by store, by position); with one, only the default page exists
 * and the tab strip is hidden. getInstance returns the latest live instance, and applySelection,
 * removeId and getSelectedIds give access to the shared selectedIds list; submit returns a copy of
 * it with result code 102.
 */
package com.brivalio.hdsec.inform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.BaseView;
import com.brivalio.hdsec.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InformSelectActivity extends BaseActivity {
    private ViewPagerAdapter tabAdapter;
    private ArrayList<BaseView> views = new ArrayList<>();
    private String[] tabTitles;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.cb)
    CheckBox cb;
    @BindView(R.id.tv_top4)
    TextView tvTop4;

    @BindView(R.id.vp)
    ViewPager mViewPager;
    @BindView(R.id.tab)
    TabLayout tabLayout;
    private int currentPage = 0;
    /**
     * The single list of chosen ids. applySelection and checkAll replace it rather than copy it,
     * and getSelectedIds hands out the live list, so a held reference sees removals but not
     * replacements.
     */
    private List<String> selectedIds = new ArrayList<>();

    private InformSelectDefaultView defaultView;
    private InformSelectStoreView storeView;
    private InformSelectPositionView positionView;

    private String busNo;

    /**
     * Latest created instance; onDestroy clears it only while it still points to this one, so a
     * newer screen's reference survives an older one's destruction.
     */
    private static InformSelectActivity instance;

    public static InformSelectActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Set once contact data has loaded; from then on every resume passes the current page to each
     * view.
     */
    private boolean needsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_inform_select);
        busNo = getIntent().getStringExtra("busno");
        tabLayout.setVisibility(CommonUtils.isEmptyOrNull(busNo) ? View.VISIBLE : View.GONE);
        // A missing extra becomes an empty list, so the size checks below never see null.
        selectedIds = getIntent().getStringArrayListExtra("ids");
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        // Selected ids passed in from the caller are shown right away in the count; the name
        // preview follows once contact data is loaded.
        if (selectedIds.size() > 0) {
            btnSubmit.setText(String.format("确定（%s）", selectedIds.size()));
        }
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            for (int i = 0; i < views.size(); i++) {
                views.get(i).onResume(currentPage);
            }
        }
    }

    private void init() {
        setTitleText("选择通知对象");
        tabTitles = new String[]{"默认", "按门店", "按职位"};

        // The default page always exists; the store and position pages exist only without a busno,
        // and every later use of them checks this same condition.
        defaultView = new InformSelectDefaultView(this, busNo);
        views.add(defaultView);
        if (CommonUtils.isEmptyOrNull(busNo)) {
            storeView = new InformSelectStoreView(this);
            positionView = new InformSelectPositionView(this);
            views.add(storeView);
            views.add(positionView);
        }

        tabAdapter = new ViewPagerAdapter(views, Arrays.asList(tabTitles));
        mViewPager.setAdapter(tabAdapter);

        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reselecting the current page does nothing; otherwise the newly shown page
                // refreshes from the shared selection.
                if (currentPage == position) {
                    return;
                }
                if (CommonUtils.isEmptyOrNull(busNo)) {
                    if (position == 0) {
                        defaultView.refresh();
                    } else if (position == 1) {
                        storeView.refreshStores();
                    } else {
                        positionView.refreshSelection();
                    }
                } else {
                    defaultView.refresh();
                }

                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Gives each page its first onResume with page 0, before any resume-driven refresh is
        // enabled.
        for (int i = 0; i < views.size(); i++) {
            views.get(i).onResume(currentPage);
        }
    }

    /**
     * Previews at most the first 10 selected ids, e.g. with 12 selected only ids 0 to 9 are looked
     * up; names are joined with spaces in the order getUsersByIds returns them.
     */
    private void showTopNames() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            if (selectedIds.size() > i) {
                ids.add(selectedIds.get(i));
            }
        }
        List<User> users = ContactDataManager.getInstance().getUsersByIds(ids);
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < users.size(); i++) {
            buffer.append(users.get(i).getUserName() + " ");
        }
        tvTop4.setText(buffer.toString());
    }


    /**
     * The row click toggles the checkbox by hand and applies the new state to every existing page.
     * In both branches selectedIds is taken from defaultView.getIds(); the unchecked branch shows
     * 0 and an empty preview without reading that list.
     */
    @OnClick(R.id.check_all)
    public void checkAll() {
        if (cb.isChecked()) {
            cb.setChecked(false);
            defaultView.setAllChecked(false);
            selectedIds = defaultView.getIds();
            if (CommonUtils.isEmptyOrNull(busNo)) {
                storeView.setAllSelected(false);
                positionView.setAllSelected(false);
            }
            tvTop4.setText("");
            btnSubmit.setText("确定（0）");
        } else {
            cb.setChecked(true);
            defaultView.setAllChecked(true);
            selectedIds = defaultView.getIds();
            if (CommonUtils.isEmptyOrNull(busNo)) {
                storeView.setAllSelected(true);
                positionView.setAllSelected(true);
            }
            showTopNames();
            btnSubmit.setText(String.format("确定（%s）", defaultView.getIds().size()));
        }
    }

    /**
     * Delegates to the default page, passing only the selected count.
     */
    public boolean isAllSelected() {
        return defaultView.isAllSelected(selectedIds.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike showTopNames, this names every selected id, not just the first 10. Each existing
        // page then refreshes from the list.
        if (resultCode == 101) {
            btnSubmit.setText(String.format("确定（%s）", selectedIds.size()));
            List<User> users = ContactDataManager.getInstance().getUsersByIds(selectedIds);
            StringBuffer buffer = new StringBuffer("");
            for (int i = 0; i < users.size(); i++) {
                buffer.append(users.get(i).getUserName() + " ");
            }
            tvTop4.setText(buffer.toString());
            defaultView.refresh();
            if (CommonUtils.isEmptyOrNull(busNo)) {
                storeView.refreshStores();
                positionView.refreshSelection();
            }
        }
    }

    @OnClick(R.id.see_all)
    public void seeAll() {
        Intent toSelected = new Intent(this, InformAllSelectActivity.class);
        // 101 is checked as the result code in onActivityResult.
        startActivityForResult(toSelected, 101);
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        Intent data = new Intent();
        // Copied into a new ArrayList because putStringArrayListExtra needs that type, and so the
        // result is not tied to later changes of selectedIds.
        ArrayList<String> ids = new ArrayList<>();
        ids.addAll(selectedIds);
        data.putStringArrayListExtra("ids", ids);
        setResult(102, data);
        finish();
    }

    /**
     * Adopts the given list itself as selectedIds, then updates the preview, the count and the
     * all-selected checkbox.
     */
    public void applySelection(List<String> ids, int type) {
        selectedIds = ids;
        showTopNames();
        btnSubmit.setText(String.format("确定（%s）", selectedIds.size()));
        cb.setChecked(defaultView.isAllSelected(selectedIds.size()));
    }

    public void removeId(String id) {
        // Removes the first equal id, if any; the count and preview are not updated here.
        selectedIds.remove(id);
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * ensureDataLoaded runs on an io thread; onNext then builds the pages, previews any
     * preselected names and resumes each page on the main thread, and onCompleted hides the loader
     * and enables refresh on resume. If loading throws, onError hides the loader and shows the
     * message, and init is never reached.
     */
    public void loadData() {
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            ContactDataManager.getInstance().ensureDataLoaded();
            subscriber.onNext(null);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onError(Throwable throwable) {
                dismissLoading();
                alert(throwable.getMessage());
            }

            @Override
            public void onCompleted() {
                dismissLoading();
                needsRefresh = true;
            }

            @Override
            public void onNext(String s) {
                init();
                if (selectedIds.size() > 0) {
                    showTopNames();
                }
                for (int i = 0; i < views.size(); i++) {
                    views.get(i).onResume(currentPage);
                }
            }
        });
    }
}

/*
 * Lists pending prescriptions on tabbed pages, one page per pharmacist auditor returned by the
 * server. getData fills the auditor name and id lists on an io thread, then on the main thread
 * creates a PrescriptionListView for each id and notifies the adapter. Because init builds that
 * adapter over the same lists, init must run first. Selecting a page and resuming the screen both
 * refresh the visible page. onResume sets App flags and starts PrescriptionChatService; onDestroy
 * clears isCalling and cancels any pending request.
 */
package com.brivalio.hdsec.prescription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.service.PrescriptionChatService;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.PrescriptionDoctorBean;
import com.brivalio.hdsec.prescription.view.PrescriptionListView;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.BaseView;
import com.brivalio.hdsec.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 待审核处方列表控制页面
 */
public class PrescriptionListActivity extends BaseActivity {

    /**
     * Holds references to pageViews and auditorNames, so filling those lists and calling
     * notifyDataSetChanged updates the pages and tab titles.
     */
    private ViewPagerAdapter pagerAdapter;
    @BindView(R.id.vp_main)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.llyt_nodata)
    LinearLayout llytNodata;//无数据布局
    private ArrayList<BaseView> pageViews = new ArrayList<>();
    /**
     * Parallel to auditorIds by index; each pair gives one tab title and its page.
     */
    private ArrayList<String> auditorNames = new ArrayList<>();//可审核人员名
    private ArrayList<String> auditorIds = new ArrayList<>();//可审核人员ID
    private int currentPage;
    /**
     * Kept so the request can be cancelled in onDestroy.
     */
    private Subscription subscription;

    private void getData() {
        // Cleared first so that a repeated call does not append duplicate pages.
        auditorNames.clear();
        auditorIds.clear();
        pageViews.clear();
        showLoading();
        subscription = Observable.create((Observable.OnSubscribe<String>) emitter -> {
            PrescriptionDoctorBean r = new ApiClient<PrescriptionDoctorBean>().getMap("v1/prescriptionApply/unAudited/pharmacists",
                    new HashMap<>(),
                    PrescriptionDoctorBean.class);
            if (r.result && r.data != null) {
                for (int i = 0; i < r.data.size(); i++) {
                    PrescriptionDoctorBean.DataBean bean = r.data.get(i);
                    auditorNames.add(bean.defaultAuditorName);
                    auditorIds.add(bean.defaultAuditor);
                }
                // Counts as success even when the list is empty; onNext then shows the no-data
                // layout.
                emitter.onNext(null);
            } else {
                int status = CommonUtils.parseIntSafe(r.status);
                if (status >= 1000) {
                    emitter.onError(new Throwable(r.errors));
                } else if (status == 403 || status == 406) {
                    // The "stop-" prefix tells onError to show a dialog that closes the screen
                    // instead of a toast.
                    emitter.onError(new Throwable("stop-" + r.errors));
                }else {
                    emitter.onError(new Throwable("暂无数据！"));
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        if (e.getMessage() != null && e.getMessage().startsWith("stop")) {
                            // Shows the text after "stop-" up to the next hyphen, e.g.
                            // "stop-expired" gives "expired".
                            alert(e.getMessage().split("-", -1)[1], z -> PrescriptionListActivity.this.finish());
                        } else if (CommonUtils.isEmptyOrNull(e.getMessage())) {
                            toast("暂无数据！");
                        } else {
                            toast(e.getMessage());
                        }
                        // The no-data layout is shown after every error, including the stop case.
                        llytNodata.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(String o) {
                        if (auditorIds.size() <= 0) {
                            llytNodata.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < auditorIds.size(); i++) {
                            pageViews.add(new PrescriptionListView(PrescriptionListActivity.this, auditorIds.get(i)));
                        }
                        // Only the first page is refreshed here; the other pages refresh when they
                        // are selected.
                        if (pageViews.size() > 0) {
                            ((PrescriptionListView) pageViews.get(0)).refresh();
                        }
                        pagerAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_list_layout);
        setTitleText("待审核处方");
        showMenu(R.drawable.ic_prescription_list);
        // init must run before getData so the adapter exists when onNext calls
        // notifyDataSetChanged.
        init();
        getData();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void init() {
        pagerAdapter = new ViewPagerAdapter(pageViews, auditorNames);
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                showPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 切换页面
     */
    private void showPage(int position) {
        // currentPage is written only here.
        currentPage = position;
        ((PrescriptionListView) pageViews.get(currentPage)).refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size check covers resumes that happen before getData has built any pages.
        if (pageViews.size() > 0)
            ((PrescriptionListView) pageViews.get(mViewPager.getCurrentItem())).refresh();
        App.getInstance().prescriptionListOpened = true;
        // while the pharmacist's pending audits are open, incoming consultation calls are polled for
        App.getInstance().isCalling = true;
        startService(new Intent(this, PrescriptionChatService.class));
    }

    @Override
    protected void onDestroy() {
        // Only isCalling is reset here; prescriptionListOpened keeps the value set in onResume.
        App.getInstance().isCalling = false;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // Opens the audit history, marked with isHistory true.
        Intent intent = new Intent(this, PrescriptionRecordActivity.class);
        intent.putExtra("isHistory", true);
        startActivity(intent);
    }
}

/*
 * Shows a looping image banner that advances every three seconds above a three-column grid of
 * function icons, and routes icon clicks either straight to an activity or, for report entries,
 * through a login and permission check. onResume rebuilds the grid from the resource array
 * filtered by the stored icon list, then asks the server whether the "dptp" icon may appear. A
 * report click runs validate, which calls autoLogin when not logged in; autoLogin leads through
 * checkLogin, dealLogin and verifyCustomer, which end by writing login_status "1". A 50 ms timer
 * in validate waits for that flag and then calls executeLiClickEvent, which either starts the
 * saved intent or calls getManangerList to show administrators. The `checking` flag is shared by
 * the main thread, timer threads and worker threads: it blocks new clicks and stops the polling
 * timer.
 */
package com.brivalio.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BreachAuth;
import com.brivalio.hdsec.bean.LoginInfoBean;
import com.brivalio.hdsec.breach.ProductBreachActivity;
import com.brivalio.hdsec.home.ModifyIndexActivity;
import com.brivalio.hdsec.home.adapter.IndexAdapter;
import com.brivalio.hdsec.myResults.MyResultsActivity;
import com.brivalio.hdsec.query.MdseQueryActivity;
import com.brivalio.hdsec.sign.OutWorkSignListActivity;
import com.brivalio.hdsec.sign.ReleaseMeetingMainActivity;
import com.brivalio.hdsec.sign.StaffSignActivity;
import com.brivalio.hdsec.train.TrainMainActivity;
import com.brivalio.hdsec.utils.HttpClientInvokeWs;
import com.brivalio.hdsec.utils.HttpClientUtils;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.utils.ViewPagerScroller;
import com.brivalio.hdsec.view.SpacesItemDecoration;
import com.brivalio.main.common.ui.BaseFragment;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.httpclient.ConnectTimeoutException;

/**
 * 报表中心
 */
public class ReportFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Activity mActivity;
    private View rootView;
    private ViewPager viewPager;

    /**
     * Banner images. The pager holds pics.length + 2 pages: a copy of the last image comes first
     * and a copy of the first image comes last, so swiping past either end wraps around.
     */
    private int[] pics = {R.mipmap.bg_report_banner1, R.mipmap.bg_report_banner2, R.mipmap.bg_report_banner3};
    private List<ImageView> listviews;
    private LinearLayout indicator;

    private RecyclerView rv;
    private GridLayoutManager mLayoutManager;
    private IndexAdapter mIndexAdapter;

    /**
     * invokeWS returns these strings in place of a response body, and filterWsRspForLoginInWel
     * matches them to choose the dialog text and the value it returns.
     */
    private static final String STATUS_TIMEOUT = "timeout";
    private static final String STATUS_NOTFOUND = "404";
    private static final String STATUS_REQERROR = "reqerror";
    private static final String STATUS_NONETWORK = "nonetwork";

    /**
     * The timer started in init sends this message; the handler runs on a looper thread, so the
     * pager is moved there rather than on the timer thread.
     */
    private static final int MSG_CHANGE_BANBBER = 101;
    private static final int MSG_SHOW_SIMPLE_DIALOG = 201;
    private static final int MSG_SHOW_NUMBER_DIALOG = 202;

    /**
     * Created once in init and cancelled in onDestroy.
     */
    private Timer mTimer;

    /**
     * dealLogin fills this from the login query row, and savaLoginInfo copies it into local
     * storage after the server accepts the user.
     */
    private LoginInfoBean storageObj = new LoginInfoBean();
    /**
     * The click listener sets these before validate, and they are read later on the validate timer
     * thread by executeLiClickEvent and checkSuccess.
     */
    private String toReportId, toHref;
    private Intent toIntent;
    /**
     * True from validate until a check path ends. While it is true, icon clicks are ignored, and
     * the polling timer in validate cancels itself as soon as it sees false.
     */
    private boolean checking = false;
    /**
     * This list object is handed to the adapter and is only changed in place, so
     * notifyDataSetChanged and later resumes show the new contents.
     */
    private List<String[]> indexData = new ArrayList<String[]>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment;
     * background threads post here so that views and dialogs are touched on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_BANBBER:
                    // Steps one page forward. When it reaches the trailing copy page,
                    // onPageSelected jumps back to page 1, so the index stays within
                    // 0..pics.length+1.
                    int curIntem = viewPager.getCurrentItem();
                    curIntem++;
                    viewPager.setCurrentItem(curIntem);
                    break;
                case MSG_SHOW_SIMPLE_DIALOG:
                    Log.i("tag", "MSG_SHOW_SIMPLE_DIALOG");
                    // obj is {title, message}; the "" + concatenation prints a null element as
                    // "null" instead of throwing.
                    Object[] params = (Object[]) msg.obj;
                    MyDialog mDialog = new MyDialog(mActivity);
                    mDialog.showSimpleDialog("" + params[0], "" + params[1], null);
                    break;
                case MSG_SHOW_NUMBER_DIALOG:
                    // Clearing the flag here makes icons clickable again once the administrator
                    // list is shown.
                    checking = false;
                    Object[] NumberDialogParams = (Object[]) msg.obj;
                    MyDialog myDialog = new MyDialog(mActivity);
                    // The third element is the List<String[]> of {name, phone} pairs built by
                    // createP.
                    myDialog.showNumberDialog("" + NumberDialogParams[0], "" + NumberDialogParams[1], (List<String[]>) NumberDialogParams[2], null);

                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is cached across view recreation, so init, and with it the banner timer and the
        // grid setup, runs only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_report, container, false);
            init();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each entry is a '|'-separated record whose first field is the function code matched
        // against the stored list and the click handler.
        String[] indexList = getResources().getStringArray(R.array.index_list);

        initIndexIcon();//初始化icon图标变更列表图标

        // The stored JSON has three states. "" means nothing has been saved yet, so the full
        // resource list is saved and shown. "null" means the stored list is empty, so the no-data
        // view is shown. Anything else keeps only the resource entries whose code is stored, in
        // resource order.
        String indexListJson = LocalStorageUtils.getInstance().getIndexListJson();
        indexData.clear();
        if ("".equals(indexListJson)) {
            // Holds the index of the "dptp" entry so it can be left out of the displayed list.
            int position = 0;

            for (int i = 0; i < indexList.length; i++) {
                String[] temp = indexList[i].split("\\|");
                indexData.add(temp);
                if ("dptp".equals(temp[0])) {
                    position = i;
                }

            }
            // The full list, including "dptp", is saved before "dptp" is removed from the
            // displayed list, so the stored list keeps it while the grid hides it.
            LocalStorageUtils.getInstance().setIndexList(indexData);
            indexData.remove(position);//在本地进行单品权限的判断
            rootView.findViewById(R.id.llyt_index_nodata).setVisibility(View.GONE);
        } else if ("null".equals(indexListJson)) {
            rootView.findViewById(R.id.llyt_index_nodata).setVisibility(View.VISIBLE);

        } else {

            List<String[]> temp = CommonUtils.fromJson(indexListJson, new TypeToken<List<String[]>>() {
            }.getType());
            for (int i = 0; i < indexList.length; i++) {
                String[] temp2 = indexList[i].split("\\|");
                // Each resource entry is compared with every stored entry, so a code stored twice
                // would be added to the grid twice.
                for (int j = 0; j < temp.size(); j++) {
                    if (temp2[0].equals(temp.get(j)[0])) {
                        //从本地取出的单品图标权限，即使开启，也不显示（模拟关闭）
                        if (!("dptp".equals(temp2[0]))) indexData.add(temp2);
                    }
                }

            }
            rootView.findViewById(R.id.llyt_index_nodata).setVisibility(View.GONE);
        }

        // The adapter and its listener are built on the first resume only; later resumes reuse
        // them with the refilled indexData.
        if (mIndexAdapter == null) {
            mIndexAdapter = new IndexAdapter(indexData, 0, indexList);


            mIndexAdapter.setOnItemClickListener(new IndexAdapter.MyItemClickListener() {
                @Override
                public void hasdata(boolean hasdata) {
                    if (hasdata) {
                        rootView.findViewById(R.id.llyt_index_nodata).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.llyt_index_nodata).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onClick(String fun) {

                    // Ignores taps while an earlier permission check is still waiting.
                    if (checking) return;


                    Intent intent = new Intent(mActivity, MainActivity.class);
                    // Report branches append a page name to the prefix, set toReportId and toHref,
                    // and fall through to the network check below. Every other branch starts its
                    // own screen and returns.
                    String url = getString(R.string.prefix);
                    if ("spsc".equals(fun)) {
                        JumpMdseQuery();
                        return;
                    } else if ("xssb".equals(fun)) {
                        url += "reportDetailSales1.html";
                        toReportId = "8";
                        toHref = "reportDetailSales1.html";
                    } else if ("xssbmdxq".equals(fun)) {
                        url += "reportDetailSales2.html";
                        toReportId = "9";
                        toHref = "reportDetailSales2.html";
                    } else if ("qysb".equals(fun)) {
                        url += "reportDetailSales1_section.html";
                        toReportId = "176";
                        toHref = "reportDetailSales1_section.html";
                    } else if ("qysbmdxq".equals(fun)) {
                        url += "reportDetailSales2_section.html";
                        toReportId = "177";
                        toHref = "reportDetailSales2_section.html";
                    } else if ("mdzhpm".equals(fun)) {
                        url += "reportDetailSales3.html";
                        toReportId = "30";
                        toHref = "reportDetailSales3.html";
                    } else if ("dzsb".equals(fun)) {
                        url += "reportDetailSales4.html";
                        toReportId = "31";
                        toHref = "reportDetailSales4.html";
                    } else if ("zxptz".equals(fun)) {
                        url += "reportDetailSales5.html";
                        toReportId = "32";
                        toHref = "reportDetailSales5.html";
                    } else if ("dptp".equals(fun)) {
                        // The single-item screen needs a server role check, so without a network
                        // connection only an error dialog is shown.
                        if (CommonUtils.isNetworkAvailable(mActivity)) {
                            jumpDptp();
                        } else {
                            MyDialog dia = new MyDialog(mActivity);
                            dia.showSimpleDialog("提示", mActivity.getResources().getString(R.string.network_error), null);
                        }
                        return;
                    } else if ("ygkq".equals(fun)) {
                        insertLog("签到", "员工考勤");
                        intent.setClass(mActivity, StaffSignActivity.class);
                        startActivity(intent);
                        return;

                    } else if ("hyqd".equals(fun)) {
                        insertLog("签到", "会议签到");
                        intent.setClass(mActivity, ReleaseMeetingMainActivity.class);
                        startActivity(intent);
                        return;
                    } else if ("wqqd".equals(fun)) {
                        insertLog("签到", "外勤签到");
                        intent.setClass(mActivity, OutWorkSignListActivity.class);
                        startActivity(intent);
                        return;
                    } else if ("ygpx".equals(fun)) {
                        insertLog("应用", "员工培训");
                        intent.setClass(mActivity, TrainMainActivity.class);
                        startActivity(intent);
                        return;
                    } else if ("gryj".equals(fun)) {
                        intent.setClass(mActivity, MyResultsActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // Only report branches reach this point. The intent is not started here;
                    // validate keeps it and checkSuccess starts it once login and permission pass.
                    if (CommonUtils.isNetworkAvailable(mActivity)) {

                        intent.putExtra("toReportId", toReportId);
                        intent.putExtra("toHref", toHref);
                        intent.putExtra("url", url);
                        intent.putExtra("showActionbar", false);
                        validate(intent);

                    } else {
                        MyDialog dia = new MyDialog(mActivity);
                        dia.showSimpleDialog("提示", mActivity.getResources().getString(R.string.network_error), null);
                    }

                }
            });
        }
        rv.setAdapter(mIndexAdapter);
        // Both callbacks below call dismissLoading, so the loading view ends whatever the outcome.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
        // Asks whether the single-item feature is enabled for this customer; the answer decides
        // whether "dptp" stays in the stored list and the grid.
        new HttpUtils<BreachAuth>().get("http://api.example:8080/hdsec/company/judgeSingleItemAuth", params, new HttpUtils.HttpGetCallback<BreachAuth>() {
            @Override
            public void onSuccess(BreachAuth t) {
                dismissLoading();
                LogUtil.logInfo(getClass(), "t.data:" + t.data.singleItemAuthStatus);
                String indexListJson = LocalStorageUtils.getInstance().getIndexListJson();
                List<String[]> temp = CommonUtils.fromJson(indexListJson, new TypeToken<List<String[]>>() {
                }.getType());
                // Stops when the stored list cannot be parsed or the view was never created.
                if (temp == null || rootView == null) return;
                // When the status is not "on", "dptp" is removed only from the stored list. The
                // grid already hides it, because onResume leaves it out in both of its non-empty
                // branches.
                if (!"on".equals(t.data.singleItemAuthStatus)) {
                    for (int i = 0; i < temp.size(); i++) {
                        if ("dptp".equals(temp.get(i)[0])) {
                            temp.remove(i);
                            break;
                        }
                    }
                    LocalStorageUtils.getInstance().setIndexList(temp);
                    return;
                }
                // When the status is "on", the grid is rebuilt from the stored list without the
                // "dptp" filter. Example: stored [ygkq, dptp] gives a grid of both entries, in
                // resource order.
                indexData.clear();
                String[] indexList = getResources().getStringArray(R.array.index_list);
                for (int i = 0; i < indexList.length; i++) {
                    String[] temp2 = indexList[i].split("\\|");
                    for (int j = 0; j < temp.size(); j++) {
                        if (temp2[0].equals(temp.get(j)[0])) {
                            indexData.add(temp2);
                        }
                    }

                }
                mIndexAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                dismissLoading();
            }
        }, BreachAuth.class);

    }

    /**
     * 修改本地先有图标版本
     */
    private void initIndexIcon() {
        // The stored icon version decides which upgrade step runs; a missing value counts as 195,
        // and a non-numeric value makes parseInt throw NumberFormatException.
        String curVersion = LocalStorageUtils.getInstance().getIconVersion();
        int curVersionInt;
        if (CommonUtils.isEmptyOrNull(curVersion)) {
            curVersionInt = 195;
        } else {
            curVersionInt = Integer.parseInt(curVersion);
        }
        // At 196 the stored list is already current, so nothing is changed.
        if (curVersionInt == 196) return;

        List<String[]> indexList = LocalStorageUtils.getInstance().getIndexList();
        if (indexList == null) indexList = new ArrayList<>();

        String indexListJson = LocalStorageUtils.getInstance().getIndexListJson();
        // On first login onResume saves the full resource list, which already has every icon, so
        // only the version is recorded.
        if ("".equals(indexListJson))//首次登陆，不需要特殊处理图标
        {
            LocalStorageUtils.getInstance().setIconVersion(196);
        } else {
            // Example: a stored version of 195 adds ygpx and gryj to the existing stored list,
            // saves it and records 196, so the next resume returns at the version check. This runs
            // before onResume reads the stored JSON, so the added icons appear on this same
            // resume.
            switch (curVersionInt) {
                case 195:
                    indexList.add(new String[]{"ygpx", "员工培训"});
                    indexList.add(new String[]{"gryj", "个人业绩"});
                    break;
                default:
                    break;
            }


            LocalStorageUtils.getInstance().setIndexList(indexList);
            LocalStorageUtils.getInstance().setIconVersion(196);
        }
    }

    private void init() {
        findView();
        initView();
        setListener();
        //开启轮询
        if (mTimer == null) {
            mTimer = new Timer();
            // TimerTask runs on the timer's own thread, so it only posts a message and the page
            // change happens in the handler.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_CHANGE_BANBBER);
                }
            };
            // Fixed-rate scheduling starts at once and repeats every 3000 ms until onDestroy
            // cancels the timer.
            mTimer.scheduleAtFixedRate(task, 0, 3000);// 0后执行，每隔3s执行
        }
        LocalStorageUtils.getInstance().set("current_page", "report_index");
        // Three icons per grid row, separated by one-unit item spacing.
        mLayoutManager = new GridLayoutManager(mActivity, 3);
        rv.setLayoutManager(mLayoutManager);
        rv.addItemDecoration(new SpacesItemDecoration(1));
        rv.setItemAnimator(new DefaultItemAnimator());
    }

    private void initView() {
        listviews = new ArrayList<>();
        // Example: 3 images give 5 pages (copy of image 2, images 0, 1 and 2, copy of image 0),
        // but only 3 indicator dots.
        int length = pics.length + 2;
        // 将点点加入到ViewGroup中
        indicator.removeAllViews();
        for (int i = 0, NL = pics.length; i < NL; i++) {
            ImageView ivIndicator = new ImageView(mActivity);

            // 设置小圆点imageview的参数
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    DisplayUtil.dp2px(6), DisplayUtil.dp2px(6));
            if (i > 0) {
                // Every dot after the first is spaced 10 raw pixels from the one before it; the
                // dot size itself is converted from 6 dp.
                mLayoutParams.leftMargin = 10;
            }
            indicator.addView(ivIndicator, mLayoutParams);
        }

        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(mActivity);
            // -1 is MATCH_PARENT for both width and height, so each banner image fills its page.
            ViewGroup.LayoutParams viewPagerImageViewParams = new ViewGroup.LayoutParams(-1, -1);
            imageView.setLayoutParams(viewPagerImageViewParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            listviews.add(imageView);
        }

        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setOnPageChangeListener(this);
        // Page 0 is the wraparound copy, so the banner starts on the first real image.
        viewPager.setCurrentItem(1);
        // ViewPagerScroller is applied to the pager after the adapter and listener are set.
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(mActivity);
        viewPagerScroller.initViewPagerScroll(viewPager);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 首尾为循环用的占位页，滑到占位页时无动画跳回对应的真实页
     */
    @Override
    public void onPageSelected(int position) {
        // Example with 3 images: page 0 maps to page 3 and page 4 maps to page 1. The jump is made
        // without animation, and it selects the real page, which calls this method again; that
        // second call updates the dots.
        int Navigation = position;
        if (position == 0) {
            Navigation = pics.length;
        } else if (position == (pics.length + 1)) {
            Navigation = 1;
        }
        if (position != Navigation) {
            viewPager.setCurrentItem(Navigation, false);
        } else {

            // 每个页面对应一个点,当页面改变的时候点点中的被选项也跟着改变
            int childCount = indicator.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageView mImageView = (ImageView) indicator.getChildAt(i);
                // Real page p lights dot p - 1 and resets the other dots to the normal image.
                if ((Navigation - 1) == i) {
                    mImageView.setImageResource(R.mipmap.ic_viewpager_indicator_focus);
                } else {
                    mImageView.setImageResource(R.mipmap.ic_viewpager_indicator_normal);
                }
            }
        }
    }

    private void setListener() {
        rootView.findViewById(R.id.btn_index_add).setOnClickListener(this);
    }

    private void findView() {
        viewPager = rootView.findViewById(R.id.viewpager);
        indicator = rootView.findViewById(R.id.indicator);

        rv = rootView.findViewById(R.id.rv);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_index_add://图标管理
                startActivity(new Intent(mActivity, ModifyIndexActivity.class));
                break;
        }
    }

    // PagerAdapter 适配器
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Pages reuse the ImageViews in listviews. Removing the bitmap lets a page's image be
            // released while it is off screen, and instantiateItem sets it again.
            ImageView view2 = listviews.get(position);
            view.removeView(view2);// 删除页卡
            view2.setImageBitmap(null);
        }

        @Override
        public int getCount() { // 这个方法用来返回页卡的数量
            return listviews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // 这个方法用来实例化页卡

            if (position == 0) {
                // Maps a page to its image: the first page shows the last image, the last page
                // shows the first image, and page p shows pics[p - 1] in between.
                listviews.get(position).setImageResource(pics[pics.length - 1]);
            } else if (position == listviews.size() - 1) {
                listviews.get(position).setImageResource(pics[0]);
            } else {
                listviews.get(position).setImageResource(pics[position - 1]);
            }
            view.addView(listviews.get(position));// 添加页卡
            // The ImageView itself is the page key, which is why isViewFromObject compares the
            // view to the key directly.
            return listviews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity is used for intents, dialogs and network checks, including from timer and
        // worker threads.
        mActivity = activity;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops banner messages from being sent after the fragment is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    private void jumpDptp()//单品统配权限判断
    {
        showLoading();
        // The blocking HTTP call runs on a new thread, since Android forbids network access on the
        // main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String customerId = LocalStorageUtils.getInstance().get("key_customerid");
                String userId = LocalStorageUtils.getInstance().get("key_userid");
                String roleId = LocalStorageUtils.getInstance().get("key_usergroupid");
                Map<String, String> params = new HashMap<>();
                params.put("customerId", customerId);
                params.put("userId", userId);
                params.put("roleId", roleId);
                params.put("sourceType", "activity");
                params.put("sourceId", customerId);
                params.put("code", "");
                dismissLoading();
                String json;
                try {
                    json = HttpClientUtils.postData("http://api.example:8080/hdsec/singleItem/getuserrole", params);
                    String isAdmin = LocalStorageUtils.getInstance().get("key_isadmin");
                    // A non-admin user whose response contains the "no permission" text is shown
                    // the administrator list instead. If the request fails, the method returns
                    // without navigating. Any other response opens the single-item screen.
                    if (json.contains("用户无权限") && !"1".equals(isAdmin)) {
                        getManangerList();
                        return;
                    } else {
                        LogUtil.logInfo(getClass(), "json:" + json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }


                Intent intent = new Intent(mActivity, ProductBreachActivity.class);
                startActivity(intent);
            }
        }.start();
    }

    /**
     * 进入下一页要检验权限，保证登陆状态。
     *
     * @param intent
     */
    private void validate(Intent intent) {
        // Marks a check as in progress and keeps the intent for checkSuccess, which starts it on
        // the success path.
        checking = true;
        showLoading();
        toIntent = intent;
        String login_status = LocalStorageUtils.getInstance().get("login_status");
        // An already logged-in user skips autoLogin, and the first timer tick, 50 ms later, goes
        // straight to the permission check.
        if (!"1".equals(login_status)) {
            autoLogin();
        }

        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i("tag", "running... status:" + LocalStorageUtils.getInstance().get("login_status"));
                // A failure path cleared checking, so polling stops.
                if (!checking) {
                    t.cancel();
                    return;
                }
                if (!CommonUtils.isNetworkAvailable(mActivity)) {
                    t.cancel();
                    checking = false;
                    return;
                }


                // verifyCustomer writes "1" after a successful automatic login.
                // executeLiClickEvent then runs on this timer thread, which lets its blocking HTTP
                // calls run off the main thread.
                if ("1".equals(LocalStorageUtils.getInstance().get("login_status"))) {
                    t.cancel();
                    executeLiClickEvent(toIntent, toReportId);
                }


            }

        }, 50, 50);

    }

    private void autoLogin() {
        Log.i("tag", "running...");

        LocalStorageUtils.getInstance().get("key_companyname");
        final String serverUrl = LocalStorageUtils.getInstance().get("key_server_url");
        final String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");

        final String username = LocalStorageUtils.getInstance().get("key_login_username");
        final String password = LocalStorageUtils.getInstance().get("key_password");
        // Automatic login needs all four stored values; if any is missing or empty, the login page
        // opens instead.
        if (!(CommonUtils.isEmptyOrNull(serverUrl) || CommonUtils.isEmptyOrNull(verifyCode) || (CommonUtils.isEmptyOrNull(username) || CommonUtils.isEmptyOrNull(password)))) {

            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the task first means the 10 ms periodic schedule runs checkLogin
                    // only once, on the timer thread.
                    this.cancel();
                    checkLogin(serverUrl, verifyCode, username, password);
                }

            }, 10, 10);// 10ms后执行一次
        } else {
            toLogin();
        }

    }

    /**
     * 登录验证
     *
     * @param serverUrl  服务器链接地址
     * @param verifyCode 验证码
     * @param username   用户名
     * @param password   密码
     */
    private void checkLogin(final String serverUrl, final String verifyCode, final String username, final String password) {
        // The password is encoded with LocalStorageUtils.encode before it goes into the query,
        // which matches it against the stored userpass column.
        String encPassword = LocalStorageUtils.getInstance().encode(password);
        // Result columns used later by index: 0 user id, 1 user name, 2 org code, 3 org name, 4
        // and 5 department code and name, 6 position, 7 server name, 8 customer id setting, 9
        // group code, 10 status, 11 function-right user id. Column 8 falls back to a fixed literal
        // when the setting is null or empty.
        String sql = "select rtrim(u.userid), u.username, org.org_tran_code, org.orgname,b.dddwlist, b.descr, c.descr, @@SERVERNAME, "
                + "(case when (select para from c_sys_ini(nolock) where ini='3013') is null or (select para from c_sys_ini(nolock) where ini='3013') ='' then 'jerrysun' else (select para from c_sys_ini(nolock) where ini='3013') end), "
                + "c.dddwlist, u.status, rtrim(cf.userid) "
                + "from c_user u (nolock) left join c_user_org conn on u.userid = conn.userid left join c_org_tran org on conn.org_tran_code = org.org_tran_code "
                + "left join c_dddw b on u.kind = b.dddwlist and b.dddwno = '230' left join c_dddw c on u.dept = c.dddwlist "
                + "and c.dddwno = '248' left join c_user_Func cf (nolock) on cf.userid = u.userid and winname='w_user_Func' and queright=1 and modright=1 "
                + "where org.org_tran_code in (select para from c_sys_ini (nolock) where ini = '1001') "
                + "and u.userid = '"
                + username.replace("'", "''")
                + "' "
                + "and u.userpass = '"
                + escapeSqlString(encPassword) + "' ";
        final String json = invokeWS(serverUrl, verifyCode, sql);

        // dealLogin runs on the same timer thread and may make further blocking calls.
        dealLogin(json, serverUrl, verifyCode, username, password);

    }

    private void dealLogin(String rsp, String serverUrl, String verifyCode, String username, String password) {
        String s = filterWsRspForLoginInWel(rsp);
        // An empty filtered result (no data or no network) only clears checking, which stops the
        // validate poll. Timeout and request errors come back as [[""]], whose empty first cell
        // leads to the login page.
        if (!CommonUtils.isEmptyOrNull(s)) {
            // Backslashes are stripped from the response before it is parsed as a 2-D string
            // array.
            final String s1 = s.replace("\\", "");
            Log.i("tag", "rsp：" + s1);
            String rspObj[][] = CommonUtils.fromJson(s1, new TypeToken<String[][]>() {
            }.getType());
            if (!CommonUtils.isEmptyOrNull(rspObj[0][0])) {
                // Only a user whose status column is "01" continues; any other status opens the
                // login page.
                if (!"01".equals(rspObj[0][10])) {
                    toLogin();
                    return;
                }
                storageObj.serviceUrl = serverUrl;                                    //0 服务器链接地址
                storageObj.verifyCode = verifyCode;                                    //1 验证码
                storageObj.loginUserName = username;                                    //2 登录用户名
                storageObj.password = password;                                        //3 登录密码
                storageObj.userId = rspObj[0][0];                                        //4 用户ID
                storageObj.userName = rspObj[0][1];                                    //5 用户名
                storageObj.companyCode = rspObj[0][2];                                //6 公司编码
                storageObj.companyName = rspObj[0][3];                                //7 公司名称
                storageObj.depId = rspObj[0][4];                                        //8 部门ID
                storageObj.depName = rspObj[0][5];                                    //9 部门名称
                storageObj.position = rspObj[0][6];                                    //10 岗位信息
                storageObj.serverName = rspObj[0][7];                                    //11 服务器名称
                // The fallback literal means no customer id exists yet. The cell is cleared so the
                // branch below runs the query that creates one.
                if ("jerrysun".equals(rspObj[0][8])) {
                    storageObj.customerId = "";                                        //12 顾客唯一ID
                    rspObj[0][8] = "";
                } else {
                    storageObj.customerId = rspObj[0][8];                              //12 顾客唯一ID
                }
                storageObj.userGroupId = rspObj[0][9];                                //用户在总部的角色保存
                // A row found through the function-rights join (non-empty column 11) marks the
                // user as admin "1".
                if (CommonUtils.isEmptyOrNull(rspObj[0][11])) {
                    storageObj.isAdmin = "0";                                            //判断该用户是否为管理员
                } else {
                    storageObj.isAdmin = "1";
                }
                Map<String, String> params = new HashMap<>();
                params.put("serverName", rspObj[0][7]);
                params.put("companyName", rspObj[0][3]);
                params.put("userId", rspObj[0][0]);
                params.put("userName", rspObj[0][1]);
                params.put("firmId", rspObj[0][2]);
                params.put("firmName", rspObj[0][3]);
                params.put("depId", rspObj[0][4]);
                params.put("depName", rspObj[0][5]);
                params.put("position", rspObj[0][6]);

                params.put("module", "Login");
                params.put("subModule", "Login");

                if (CommonUtils.isEmptyOrNull(rspObj[0][8])) {
                    // Inserts setting 3013 with a NEWID() value when it is missing, then selects
                    // it, so the response holds the customer id.
                    final String customeridsql =
                            "if not exists(select * from c_sys_ini where ini = '3013') INSERT c_sys_ini(ini,descr,enum,para,notes,datatype,iftran) values('3013','海典软件客户唯一id（请勿随意修改）','',NEWID(),'','char',1) "
                                    + "select para from c_sys_ini(nolock) where ini='3013' ";

                    String json = invokeWS(serverUrl, verifyCode, customeridsql);
                    verifyCustomer(json, params);

                } else {
                    // An existing id is wrapped as [["id"]] so verifyCustomer parses it in the
                    // same shape as a query response.
                    verifyCustomer("[[\"" + rspObj[0][8] + "\"]]", params);
                }

            } else {
                toLogin();
                return;
            }
        } else {
            checking = false;
        }

    }

    private void verifyCustomer(final String rsp, final Map<String, String> params) {
        String s = filterWsRspForLoginInWel(rsp);
        if (!CommonUtils.isEmptyOrNull(s)) {
            Log.i("tag", "rsp:" + s);
            String rspObj[][] = CommonUtils.fromJson(s, new TypeToken<String[][]>() {
            }.getType());

            if (!CommonUtils.isEmptyOrNull(rspObj[0][0])) {
                // firmId is overwritten with the customer id, replacing the org code set in
                // dealLogin.
                params.put("customerId", rspObj[0][0]);
                params.put("firmId", rspObj[0][0]);
                try {
                    String data = HttpClientUtils.postData("http://api.example:8080/hdsec/company/userauto", params);
                    Log.i("tag", "data:" + data);
                    if (CommonUtils.isEmptyOrNull(data)) {
                        checking = false;
                    } else {
                        BaseResult mResult = CommonUtils.fromJson(data, new TypeToken<BaseResult>() {
                        }.getType());
                        // Status "100" accepts the login. An audit row is written, the profile is
                        // saved, and login_status is set to "1" last, which is what the validate
                        // poll waits for.
                        if ("100".equals(mResult.status)) {
                            //登录审计
                            String userid = LocalStorageUtils.getInstance().get("key_userid");
                            String serverUrl = LocalStorageUtils.getInstance().get("key_server_url");
                            String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");
                            String devicetoken = CommonUtils.getDeviceId(mActivity);
                            String sql = "insert c_auditing(execdate,computername,userid,auditype,rows,notes) values(getdate(), '" + escapeSqlString(devicetoken) + "', '" + escapeSqlString(userid) + "', 320, -1, '登录于药店小蜜')";
                            invokeWS(serverUrl, verifyCode, sql);
                            savaLoginInfo();
                            LocalStorageUtils.getInstance().set("login_status", "1");
                        } else if ("10002".equals(mResult.status)) {
                            toLogin();
                            return;
                        } else {
                            checking = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toLogin();
                }
            } else {
                toLogin();
            }
        } else {
            toLogin();
        }

    }

    /**
     * 将值转义为SQL字符串字面量内容（单引号加倍）
     */
    private static String escapeSqlString(String value) {
        // Doubles single quotes so the value stays inside a quoted SQL literal, for example O'Neil
        // becomes O''Neil; String.valueOf turns null into "null".
        return String.valueOf(value).replace("'", "''");
    }

    private void toLogin() {
        // Clears checking so the validate poll stops, then opens the login page through
        // MainActivity.
        dismissLoading();
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.putExtra("url", getString(R.string.prefix) + "login.html");
        intent.putExtra("showActionbar", false);
        checking = false;
        startActivity(intent);
    }

    /**
     * 登录成功后保存登录信息
     */
    private void savaLoginInfo() {
        // The server URL and verify code are stored through encode; the other fields are stored as
        // they are. These keys are read later by autoLogin, jumpDptp, the permission checks and
        // the grid's auth request.
        LocalStorageUtils.getInstance().set("key_server_url", LocalStorageUtils.getInstance().encode(storageObj.serviceUrl));
        LocalStorageUtils.getInstance().set("key_verify_code", LocalStorageUtils.getInstance().encode(storageObj.verifyCode));
        LocalStorageUtils.getInstance().set("key_login_username", storageObj.loginUserName);
        LocalStorageUtils.getInstance().set("key_password", storageObj.password);
        LocalStorageUtils.getInstance().set("key_userid", storageObj.userId);
        LocalStorageUtils.getInstance().set("key_username", storageObj.userName);
        LocalStorageUtils.getInstance().set("key_companycode", storageObj.companyCode);
        LocalStorageUtils.getInstance().set("key_companyname", storageObj.companyName);
        LocalStorageUtils.getInstance().set("key_depid", storageObj.depId);
        LocalStorageUtils.getInstance().set("key_depname", storageObj.depName);
        LocalStorageUtils.getInstance().set("key_position", storageObj.position);
        LocalStorageUtils.getInstance().set("key_servername", storageObj.serverName);
        LocalStorageUtils.getInstance().set("key_customerid", storageObj.customerId);
        LocalStorageUtils.getInstance().set("key_usergroupid", storageObj.userGroupId);
        LocalStorageUtils.getInstance().set("key_isadmin", storageObj.isAdmin);
    }

    /**
     * 执行sql语句，并执行异常捕获
     */
    public String invokeWS(String serverUrl, String verifyCode, String sql) {
        String rsp;
        // Without a network connection no request is made. Connect and socket timeouts both map to
        // "timeout", and any other exception maps to "reqerror", so callers get a string instead
        // of an exception.
        if (CommonUtils.isNetworkAvailable(mActivity)) {
            try {
                rsp = HttpClientInvokeWs.getInstance().getJsonStr(serverUrl, verifyCode, sql);

            } catch (ConnectTimeoutException cte) {
                rsp = STATUS_TIMEOUT;
            } catch (SocketTimeoutException ste) {
                rsp = STATUS_TIMEOUT;
            } catch (Exception e) {
                rsp = STATUS_REQERROR;
            }

        } else {
            rsp = STATUS_NONETWORK;
        }

        return rsp;
    }

    private String filterWsRspForLoginInWel(String rsp) {
        // params is the {title, message} pair posted to the handler; the message is set only when
        // rsp matches one of the cases below.
        Object[] params = new Object[]{"提示", null};
        String s = rsp;
        String returnstr = null;

        // Empty and no-network responses return "", which callers treat as "stop". Timeout and
        // request errors return [[""]], which parses but has an empty first cell. Any other text
        // is returned unchanged. Example: "timeout" posts the unstable-network dialog and returns
        // [[""]].
        if (CommonUtils.isEmptyOrNull(rsp)) {
            //! 首先查询是否为null
            params[1] = "没有查询到相关数据!";
            returnstr = "";
        } else if (STATUS_NONETWORK.equals(rsp)) {
            //! 查看网络状态
            params[1] = "亲，好像掉线了";
            returnstr = "";
        } else if (STATUS_TIMEOUT.equals(rsp)) {
            //! ConnectTimeoutException
            params[1] = "网络不稳定";
            returnstr = "[[\"\"]]";
        } else if (STATUS_REQERROR.equals(rsp)) {
            //! 网络请求错误
            params[1] = "请求出错, 请联系管理员。";
            returnstr = "[[\"\"]]";
        }

        // The dialog is posted through the handler because this method runs on timer and worker
        // threads.
        if (returnstr != null) {
            dismissLoading();
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SHOW_SIMPLE_DIALOG;
            msg.obj = params;
            mHandler.sendMessage(msg);

            s = returnstr;
        }

        return s;
    }

    /**
     * 权限判断成功则进入当前item相应Activity
     */
    private void executeLiClickEvent(Intent intent, String reportId) {
        // The report id and page are saved before the check so the opened page can read them.
        LocalStorageUtils.getInstance().set("reportId", reportId);
        LocalStorageUtils.getInstance().set("reportHref", toHref);
        String isAdmin = LocalStorageUtils.getInstance().get("key_isadmin");
        // Admins skip the server check and always see the extra section flag ("ifmlShow" = "1").
        if ("1".equals(isAdmin)) {
            LocalStorageUtils.getInstance().set("ifmlShow", "1");
            checkSuccess();
        } else {


            Map<String, String> params = new HashMap<>();
            params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
            params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
            params.put("roleId", LocalStorageUtils.getInstance().get("key_usergroupid"));
            params.put("reportId", reportId);
            boolean launch = false;
            try {

                // Blocking call that runs on the validate timer thread. An empty reply ends the
                // check without opening anything.
                String data = HttpClientUtils.postData("http://api.example:8080/hdsec/userrole/getuserreportrole", params);
                if (CommonUtils.isEmptyOrNull(data)) {
                    checking = false;
                    return;
                }

                BaseResult mResult = CommonUtils.fromJson(data, new TypeToken<BaseResult>() {
                }.getType());
                // Only a false result with status "10005" leads to the administrator list; any
                // other false result, or a true one, allows launch.
                if (!mResult.result) {
                    if ("10005".equals(mResult.status)) {
                        getManangerList();
                    } else {
                        launch = true;
                    }
                } else {
                    launch = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                checking = false;
                dismissLoading();
            }


            if ("31".equals(reportId)) {//掌柜神报，另需单独判断权限

                // The task is never scheduled: run() is called directly, so it runs at once on
                // this thread, and its own cancel() has no effect on it. It writes "ifmlShow"
                // before checkSuccess starts the report.
                new TimerTask() {
                    @Override
                    public void run() {
                        this.cancel();
                        Map<String, String> params = new HashMap<>();
                        params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
                        params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
                        params.put("roleId", LocalStorageUtils.getInstance().get("key_usergroupid"));
                        params.put("reportId", "31");
                        try {
                            String data = HttpClientUtils.postData("http://api.example:8080/hdsec/userrole/getuserreportrole_ml", params);
                            if (CommonUtils.isEmptyOrNull(data)) {
                                checking = false;
                                return;
                            }
                            BaseResult mResult = CommonUtils.fromJson(data, new TypeToken<BaseResult>() {
                            }.getType());
                            // Status "10005" hides the extra section ("0"); any other result shows
                            // it ("1"). If the request fails, the earlier value stays.
                            if (!mResult.result) {
                                if ("10005".equals(mResult.status)) {
                                    LocalStorageUtils.getInstance().set("ifmlShow", "0");
                                } else {
                                    LocalStorageUtils.getInstance().set("ifmlShow", "1");
                                }
                            } else {
                                LocalStorageUtils.getInstance().set("ifmlShow", "1");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }.run();


            }
            // launch is still false after an exception or a "10005" reply, and then no activity is
            // started.
            if (launch) checkSuccess();
        }
    }

    private void checkSuccess() {
        // checking is cleared before the start so the grid accepts clicks again when the user
        // returns.
        checking = false;
        LocalStorageUtils.getInstance().set("toHref", toHref);
        //权限验证通过
        startActivity(toIntent);

    }

    /**
     * 权限校验不通过
     */
    private void getManangerList() {
        // Runs the administrator query on its own thread, since it is reached from the main thread
        // through the JumpMdseQuery callbacks.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Picks at most 5 active users with full function rights and a non-empty phone
                // number.
                String sql = "select top 5 u.userid, u.username, u.tel from c_user u (nolock) ";
                sql += "left join c_user_Func uf (nolock)  on u.userid = uf.userid where ";
                sql += "uf.winname= 'w_user_Func' and uf.queright=1 and uf.modright=1 and u.status = '01' and tel !='' ";

                String serverUrl = LocalStorageUtils.getInstance().get("key_server_url");
                String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");
                String rsp = invokeWS(serverUrl, verifyCode, sql);
                // The filter returns a different string only for the sentinel responses, whose
                // dialog it has already posted. Real data keeps the text unchanged and takes this
                // branch.
                if (rsp.equals(filterWsRspForLoginInWel(rsp))) {
                    // No administrator rows means a plain no-permission dialog instead of a list.
                    if (CommonUtils.isEmptyOrNull(rsp) || "[[\"\"]]".equals(rsp)) {
                        checking = false;
                        dismissLoading();
                        //无管理员且自己无权限，请使用管理员账号登录。
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_SHOW_SIMPLE_DIALOG;
                        msg.obj = new Object[]{"温馨提示", "您没有查看此报表的权限 ,请向管理员申请!"};
                        mHandler.sendMessage(msg);
                        return;
                    }

                    sqlDataHandler(rsp);
                } else {
                    checking = false;
                }
            }
        }.start();

    }

    private void sqlDataHandler(String rsp) {
        createP(rsp);

    }

    private void createP(String rsp) {
        checking = false;
        dismissLoading();
        // [[""]] is skipped, so no dialog is posted for it.
        if (!("[[\"\"]]".equals(rsp))) {
            String rspObj[][] = CommonUtils.fromJson(rsp, new TypeToken<String[][]>() {
            }.getType());
            List<String[]> mList = new ArrayList<>();
            for (int i = 0, NL = rspObj.length; i < NL; i++) {
                // Each row {userid, username, phone} becomes {trimmed name, phone}. Example:
                // ["a1","Wang ","555"] becomes {"Wang","555"}.
                mList.add(new String[]{rspObj[i][1].trim(), rspObj[i][2]});
            }

            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SHOW_NUMBER_DIALOG;
            msg.obj = new Object[]{"温馨提示", "您没有查看此报表的权限，请向以下管理员申请：", mList};
            mHandler.sendMessage(msg);

        }
    }

    /**
     * 进入 商品查询模块首先判断当前用户的查询权限，如果没有则提示联系管理员申请权限。
     */
    private void JumpMdseQuery() {
        String isAdmin = LocalStorageUtils.getInstance().get("key_isadmin");
        // Admins open product query at once; other users are checked through the single-item role
        // endpoint with fixed "spsc" source values.
        if ("1".equals(isAdmin)) {
            startActivity(new Intent(mActivity, MdseQueryActivity.class));
        } else {
            showLoading();
            AjaxParams params = new AjaxParams();
            params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
            params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
            params.put("roleId", LocalStorageUtils.getInstance().get("key_usergroupid"));
            params.put("sourceType", "spsc");
            params.put("sourceId", "spsc");
            params.put("code", "spsc");
            new HttpUtils<BaseResult>().get("http://api.example:8080/hdsec/singleItem/getuserrole", params, new HttpUtils.HttpGetCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    dismissLoading();
                    // A false result and a request failure both lead to the administrator list.
                    if (result.result) {//有权限
                        startActivity(new Intent(mActivity, MdseQueryActivity.class));
                    } else {
                        getManangerList();
                    }

                }

                @Override
                public void onFailure(String errorNo, String strMsg) {
                    dismissLoading();
                    getManangerList();
                }
            }, BaseResult.class);

        }

    }
}

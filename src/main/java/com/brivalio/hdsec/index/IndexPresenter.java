/*
 * Runs the home index page: a banner carousel and a rotating news headline, each filled by a POST
 * request, plus entry points that check the user's rights before opening feature screens. The main
 * constructor binds the views, wires the click listeners, then loads news and banners. An
 * attach-state listener starts a five-second Timer that posts message 102 to the Handler, which
 * fades the current headline out and the next one in. Each feature opener first asks
 * CommonUtils.checkAdminStatus: admins launch at once, and other users trigger a role query whose
 * callback object receives this presenter. openReportPage stores reportCode, reportHref and
 * pendingIntent, which openReportByCode later reads to pick a native screen or fall back to the
 * web report.
 */
package com.brivalio.hdsec.index;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.apply.NewsFlashActivity;
import com.brivalio.hdsec.apply.NewsFlashDetailActivity;
import com.brivalio.hdsec.base.BaseFragment;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.IndexBannerBean;
import com.brivalio.hdsec.bean.LoginInfoBean;
import com.brivalio.hdsec.bean.NewFlashBean;
import com.brivalio.hdsec.contacts.ContactActivity;
import com.brivalio.hdsec.inform.InformCenterActivity;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.mail.MailActivity;
import com.brivalio.hdsec.myResults.MyResultsActivity;
import com.brivalio.hdsec.myResults.MyResultsRankActivity;
import com.brivalio.hdsec.query.MdseQueryActivity;
import com.brivalio.hdsec.report.CustomReportActivity;
import com.brivalio.hdsec.report.SaleDetailReportActivity;
import com.brivalio.hdsec.report.StoreManagerReportActivity;
import com.brivalio.hdsec.report.StoreRankActivity;
import com.brivalio.hdsec.report.StoreRankActivity2;
import com.brivalio.main.HomeActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

/**
 * Serves as the click listener for the news row, the headline text and the two alter rows; onClick
 * dispatches on the view id.
 */
public class IndexPresenter implements View.OnClickListener {
    private Banner banner;
    private TextView newsView;
    private View rootView;
    /**
     * Each entry is {absolute image URL, target URL, banner id}; the adapter reads index 0 and the
     * click listener reads 1 and 2.
     */
    private List<String[]> bannerItems = new ArrayList<String[]>();
    /**
     * newsTitles, newsIds and newsUrls are parallel lists: position i in each belongs to the same
     * news item, and loadNews clears and refills all three together.
     */
    private List<String> newsTitles = new ArrayList<String>();
    private List<String> newsIds = new ArrayList<String>();
    private List<String> newsUrls = new ArrayList<String>();
    /**
     * -1 means no headline has been shown yet, so the first tick shows item 0 with no fade-out;
     * onClick clamps -1 to 0.
     */
    private int newsIndex = -1;
    /**
     * Set by openReportPage and written to PrefStore by checkReportRole and by the
     * openReportByCode fallback.
     */
    private String reportHref;
    /**
     * Web-report intent built by openReportPage; openReportByCode launches it only when reportCode
     * matches none of the native report codes.
     */
    private Intent pendingIntent;
    /**
     * Null while rotation is stopped; the null checks in start/stop keep at most one Timer alive.
     */
    private Timer timer;
    /**
     * Forwarded as the "type" extra when opening AlterIndexActivity.
     */
    int portalType = 0;
    /**
     * The id argument of openReportPage, compared against the fixed codes in openReportByCode.
     */
    String reportCode;
    /**
     * Created lazily on the first message 203 and reused for later ones.
     */
    private HdsecDialog alertDialog;


    /**
     * Handler() binds to the Looper of the thread that builds the presenter, so Timer ticks and
     * dialogs posted from other threads run their UI work there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by the news timer. When newsIndex is -1 the first title appears directly;
                // after that each tick fades out first and shows the next title when the fade
                // ends.
                case 102:
                    if (newsIndex == -1) {
                        showNextNews();
                    } else {
                        fadeOutNews();
                    }
                    break;

                // obj is Object[]{title, message}, as posted by showPermissionDenied.
                case 201:{
                    Object[] objs= (Object[]) msg.obj;
                    HdsecDialog dialog=new HdsecDialog(getHomeActivity());
                    dialog.showMessageDialog(objs[0]+"",objs[1]+"",null);
                    break;
                }

                // obj is Object[]{title, message, list}; the requesting flag is cleared before the
                // list dialog is shown.
                case 202: {
                    requesting = false;
                    Object[] objs= (Object[]) msg.obj;
                    HdsecDialog dialog=new HdsecDialog(getHomeActivity());
                    dialog.showDetailListDialog(objs[0]+"",objs[1]+"",(List)objs[2],null);
                }
                break;
                // obj is Object[]{title, message}. When the two-button dialog's callback passes
                // true, a dial intent for the fixed number is built.
                case 203: {
                    Object[] objs= (Object[]) msg.obj;
                    if(alertDialog==null) {
                        alertDialog=new HdsecDialog(getHomeActivity());
                    }
                    alertDialog.showTwoButtonDialog(objs[0] + "", objs[1] + "", "联系我们", "确定", success -> {
                        if(success){
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + "00000000000");
                            intent.setData(data);
                            // Launches only if some app handles ACTION_DIAL, because startActivity
                            // throws ActivityNotFoundException when nothing resolves the intent.
                            if (intent.resolveActivity(getHomeActivity().getPackageManager()) != null) {
                                launch(intent);
                            }
                        }
                    });
                    break;
                }

            }
        }
    };

    /**
     * Advances newsIndex and wraps to 0 after the last title. For example, with 3 titles it goes
     * -1→0→1→2→0. It then fades the new title in over 700 ms. It needs a non-empty newsTitles, and
     * the timer is only started when titles exist.
     */
    private void showNextNews() {
        if (newsIndex == newsTitles.size() - 1) {
            newsIndex = 0;
        } else {
            newsIndex++;
        }

        newsView.setText(newsTitles.get(newsIndex));
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(700);
        newsView.startAnimation(animation);
    }

    /**
     * TimerTask runs on the Timer's own thread, so it only posts message 102 to the handler. The
     * first post happens at once (delay 0), then once every 5000 ms.
     */
    private void startNewsTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(102);
                }
            }, 0, 5000);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is nulled to let the next
     * startNewsTimer create a fresh one.
     */
    private void stopNewsTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Host fragment. getHomeActivity casts its activity, and onClick and reloadIndex cast the
     * fragment itself to pick the index type.
     */
    BaseFragment fragment;

    /**
     * Builds the full index page: init binds the views and starts both network loads straight
     * away.
     */
    public IndexPresenter(BaseFragment fragment, View rootView,int portalType) {
        new LoginInfoBean();
        this.fragment = fragment;
        this.rootView = rootView;
        this.portalType = portalType;
        init();
    }

    /** Without an index page: opens the codes of Home's workbench cards (jetpack HomeFragment). */
    public IndexPresenter(BaseFragment fragment, int portalType) {
        // init is not run and rootView stays null, so only the open* entry points, launch and the
        // dialogs, which don't touch the views, are usable with this constructor.
        this.fragment = fragment;
        this.portalType = portalType;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.index_rl_news:
                intent.setClass(getHomeActivity(), NewsFlashActivity.class);
                launch(intent);
                break;
            case R.id.tv_content:
                // No news has loaded yet, so the tap is ignored.
                if (newsUrls.size() <= 0) {
                    break;
                }
                // newsIndex can still be -1 before the first timer tick, so every lookup clamps it
                // to item 0.
                CommonUtils.addReadCount(newsIds.get(newsIndex < 0 ? 0 : newsIndex), 3);
                intent.setClass(getHomeActivity(), NewsFlashDetailActivity.class);
                intent.putExtra("id", newsIds.get(newsIndex < 0 ? 0 : newsIndex));
                intent.putExtra("url", newsUrls.get(newsIndex < 0 ? 0 : newsIndex));
                intent.putExtra("showActionbar", true);
                intent.putExtra("showDialog", false);
                intent.putExtra("title", newsTitles.get(newsIndex < 0 ? 0 : newsIndex));
                launch(intent);
                break;

            case R.id.index_rl_alter1:
            case R.id.index_rl_alter2:
                // Marks the host to refresh when the user returns. Any host that isn't a
                // BossIndexFragment is cast to ReportIndexFragment.
                if (fragment instanceof BossIndexFragment) {
                    ((BossIndexFragment) fragment).firstResume = true;
                } else {
                    ((ReportIndexFragment) fragment).needsRefresh = true;
                }
                intent.setClass(getHomeActivity(), AlterIndexActivity.class);
                intent.putExtra("type",portalType);
                launch(intent);
                break;
        }
    }

    /** Reloads the hosting index's entries (either version of the older index). */
    final void reloadIndex() {
        // Hosts of any other type are ignored.
        if (fragment instanceof BossIndexFragment) {
            ((BossIndexFragment) fragment).loadData();
        } else if (fragment instanceof ReportIndexFragment) {
            ((ReportIndexFragment) fragment).getData();
        }
    }

    /**
     * 根据报表编码打开对应页面，其余情况打开网页报表
     */
    final void openReportByCode() {
        // Reads reportCode, reportHref and pendingIntent as set by openReportPage. dzsb, xssb and
        // qysb open StoreManagerReportActivity with type 0, 1 and 2. xssbmdxq and qysbmdxq open
        // SaleDetailReportActivity with moduleType 0 and 1.
        if ("dzsb".equals(reportCode)) {
            Intent intent = new Intent(getHomeActivity(), StoreManagerReportActivity.class);
            intent.putExtra("type", 0);
            launch(intent);
        } else if ("xssb".equals(reportCode)) {
            Intent intent = new Intent(getHomeActivity(), StoreManagerReportActivity.class);
            intent.putExtra("type", 1);
            launch(intent);
        } else if ("xssbmdxq".equals(reportCode)) {
            Intent intent = new Intent(getHomeActivity(), SaleDetailReportActivity.class);
            intent.putExtra("moduleType", 0);
            launch(intent);
        } else if ("qysb".equals(reportCode)) {
            Intent intent = new Intent(getHomeActivity(), StoreManagerReportActivity.class);
            intent.putExtra("type", 2);
            launch(intent);
        } else if ("qysbmdxq".equals(reportCode)) {
            Intent intent = new Intent(getHomeActivity(), SaleDetailReportActivity.class);
            intent.putExtra("moduleType", 1);
            launch(intent);
        } else if ("mdzhpm".equals(reportCode)) {
            Intent intent;
            // The user level "1" selects StoreRankActivity2, and every other level, null included,
            // selects StoreRankActivity.
            if ("1".equals(PrefStore.getInstance().getUserLevel()))
                intent = new Intent(getHomeActivity(), StoreRankActivity2.class);
            else {
                intent = new Intent(getHomeActivity(), StoreRankActivity.class);
            }
            launch(intent);
        } else {
            // For any unmatched code, the href is saved under "toHref" and the web-report intent
            // built in openReportPage is launched.
            PrefStore.getInstance().putValue("toHref", reportHref);
            launch(pendingIntent);
        }
        // Runs after every branch, dismissing the loading indicator shown by checkReportRole.
        hideLoading();

    }

    private void bindViews() {
        banner = rootView.findViewById(R.id.banner);
        newsView = rootView.findViewById(R.id.tv_content);
        RelativeLayout layout = rootView.findViewById(R.id.index_rl_title);
        // Ties headline rotation to window attachment. The timer starts when the view is attached
        // and titles exist. It stops when the view is detached, so no ticks animate an off-screen
        // view.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (newsTitles.size() > 0) {
                    startNewsTimer();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopNewsTimer();
                // A tick queued before the cancel would still be delivered, so pending 102
                // messages are dropped too.
                handler.removeMessages(102);
            }
        });
    }

    /**
     * Fragment.getActivity returns null while the fragment is detached, which is why launch,
     * showLoading and hideLoading check for null.
     */
    final HomeActivity getHomeActivity() {
        return (HomeActivity) fragment.getActivity();
    }

    private void loadBanners() {
        Log.i("API", "load banner");
        // Requests the banner list with no parameters; errors are ignored, and the current banner
        // is left as it is.
        new ApiClient<IndexBannerBean>().postWithCallback("http://api.example:8080/hdsec//message/getBanner", null, new ApiClient.ResultCallback<IndexBannerBean>() {
            @Override
            public void onSuccess(IndexBannerBean result) {
                Log.i("API", "loaded banner");
                bannerItems.clear();
                for (int i = 0; i < result.data.size(); i++) {
                    String imgUrl = result.data.get(i).pic_path;
                    // A pic_path that already starts with "http" (any case, so https too) is kept
                    // as is. A relative one such as "img/a.png" is appended to the server base
                    // path.
                    bannerItems.add(new String[]{imgUrl.toLowerCase().startsWith("http") ? imgUrl : "http://api.example:8080/hdsec/" + imgUrl, result.data.get(i).url, result.data.get(i).id});
                }
                // Each success installs a new adapter over the shared bannerItems list.
                banner.setAdapter(new BannerGlideImageLoader(bannerItems));
                banner.setOnBannerListener((item, position) -> {
                    if (bannerItems.size() <= 0) {
                        return;
                    }
                    String url = bannerItems.get(position)[1];
                    // Banners without a target URL can't be clicked. Otherwise the click is logged
                    // with the banner id, and the URL opens in MainActivity with the action bar
                    // shown.
                    if (CommonUtils.isEmptyOrNull(url))
                        return;
                    CommonUtils.logOperationWithResource(rootView.getContext(), "首页", "banner页", bannerItems.get(position)[2]);
                    Intent intent = new Intent(getHomeActivity(), MainActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("showActionbar", true);
                    intent.putExtra("showDialog", false);
                    launch(intent);
                });
                // Begins autoplay once the adapter and listener are set.
                banner.start();
            }

            @Override
            public void onError(String errorCode, String message) {

            }
        }, IndexBannerBean.class);
    }

    /**
     * Binds element 0 of each banner item into the holder's ImageView through Glide,
     * centre-cropped, with automatic disk caching.
     */
    public class BannerGlideImageLoader extends BannerImageAdapter<String[]> {
        BannerGlideImageLoader(List<String[]> items) {
            super(items);
        }

        @Override
        public void onBindView(BannerImageHolder holder, String[] bannerItem, int position, int size) {
            //Glide 加载图片简单用法
            ImageView imageView = holder.imageView;
            Glide.with(imageView.getContext()).load(bannerItem[0]).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop().into(imageView);
        }
    }

    private void loadNews() {
        // Rebuilds the three parallel lists from the response. With an empty result, rotation
        // stops. With a non-empty one, the timer starts only if the view is attached; otherwise
        // the attach listener starts it later.
        new ApiClient<NewFlashBean>().postWithCallback("http://api.example:8080/hdsec//app/sendMessage/getFirstPageSendMessageList", null, new ApiClient.ResultCallback<NewFlashBean>() {
            @Override
            public void onSuccess(NewFlashBean result) {
                newsTitles.clear();
                newsIds.clear();
                newsUrls.clear();
                for (int i = 0; i < result.data.size(); i++) {
                    newsTitles.add(result.data.get(i).title);
                    newsIds.add(String.valueOf(result.data.get(i).id));
                    newsUrls.add(result.data.get(i).articleUrl);
                }
                if (newsTitles.size() <= 0) {
                    stopNewsTimer();
                } else if (rootView.isAttachedToWindow()) {
                    startNewsTimer();
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                // A failed load stops rotation but keeps the previously loaded titles.
                stopNewsTimer();
            }
        }, NewFlashBean.class);
    }


    /**
     * Hides the loading indicator, then posts message 201 so the dialog is built on the handler's
     * thread, which lets this be called from network callbacks.
     */
    final void showPermissionDenied(){
        hideLoading();
        Message message=handler.obtainMessage();
        message.what=201;
        message.obj=new Object[]{"温馨提示","抱歉，您的账号没有开通此功能的权限，请联系企业管理员"};
        handler.sendMessage(message);
    }

    /**
     * Fades the headline out over 700 ms, and showNextNews fades the next one in over another 700
     * ms. Each 5000 ms tick spends 1400 ms animating.
     */
    private void fadeOutNews() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(700);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showNextNews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        newsView.startAnimation(animation);
    }

    /**
     * bindViews must run before bindClickListeners, because it assigns newsView, which then gets a
     * listener. The loads come last because their callbacks use banner and rootView.
     */
    private void init() {
        bindViews();
        initExtras();
        bindClickListeners();
        loadNews();
        loadBanners();
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.index_rl_news).setOnClickListener(this);
        newsView.setOnClickListener(this);
        // The alter rows are optional in the layout. Only alter1 is checked, and alter2 is wired
        // whenever alter1 exists.
        if (rootView.findViewById(R.id.index_rl_alter1) != null) {
            rootView.findViewById(R.id.index_rl_alter1).setOnClickListener(this);
            rootView.findViewById(R.id.index_rl_alter2).setOnClickListener(this);
        }
        DisplayMetrics displayMetrics = fragment.getActivity().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int bannerHeight = DisplayUtil.dp2px(280);
    }

    private void initExtras() {

    }

    protected void showLoading() {
        if (getHomeActivity() != null) {
            getHomeActivity().showLoading();
        }
    }

    /**
     * Admins open MyResultsActivity directly. Other users trigger a role query with sourceId ygyj
     * and code 90009, and the prepared intent is passed to ForwardIntentCallback.
     */
    public void openMyResults() {
        Intent intent = new Intent();
        intent.setClass(getHomeActivity(), MyResultsActivity.class);
        CommonUtils.checkAdminStatus(success -> {
            if (success) {
                launch(intent);
            } else {
                AjaxParams requestParams = new AjaxParams();
                String userId = PrefStore.getInstance().get("key_userid");
                String customId = PrefStore.getInstance().get("key_customerid");
                String roleId = PrefStore.getInstance().get("key_usergroupid");
                requestParams.put("userId", userId);
                requestParams.put("customerId", customId);
                requestParams.put("roleId", roleId);
                requestParams.put("sourceType", "report");
                requestParams.put("sourceId", "ygyj");
                requestParams.put("code", "90009");

                new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", requestParams, new ForwardIntentCallback(this, intent), BaseResult.class);
            }
        });
    }

    /**
     * Admins open CustomReportActivity directly. Other users trigger a role query with sourceId
     * mfbb and code 90016, handled by CustomReportCallback.
     */
    public void openCustomReport() {
        CommonUtils.checkAdminStatus(success -> {
            if (success) {
                Intent intent = new Intent(getHomeActivity(), CustomReportActivity.class);
                launch(intent);
            } else {
                AjaxParams requestParams = new AjaxParams();
                String customId = PrefStore.getInstance().get("key_customerid");
                String userId = PrefStore.getInstance().get("key_userid");
                String roleId = PrefStore.getInstance().get("key_usergroupid");
                requestParams.put("customerId", customId);
                requestParams.put("userId", userId);
                requestParams.put("roleId", roleId);
                requestParams.put("sourceType", "report");
                requestParams.put("sourceId", "mfbb");
                requestParams.put("code", "90016");

                new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", requestParams, new CustomReportCallback(this), BaseResult.class);
            }
        });
    }

    public void openInformCenter() {
        launch(new Intent(getHomeActivity(), InformCenterActivity.class));
    }

    /**
     * Sends the same role query as openMyResults (ygyj, 90009), but passes the rank intent to
     * ForwardIntentRetryCallback.
     */
    public void openMyResultsRank() {
        Intent intent = new Intent();
        intent.setClass(getHomeActivity(), MyResultsRankActivity.class);
        CommonUtils.checkAdminStatus(success -> {
            if (success) {
                launch(intent);
            } else {
                AjaxParams requestParams = new AjaxParams();
                String userId = PrefStore.getInstance().get("key_userid");
                String customId = PrefStore.getInstance().get("key_customerid");
                String roleId = PrefStore.getInstance().get("key_usergroupid");
                requestParams.put("userId", userId);
                requestParams.put("customerId", customId);
                requestParams.put("roleId", roleId);
                requestParams.put("sourceType", "report");
                requestParams.put("sourceId", "ygyj");
                requestParams.put("code", "90009");

                new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", requestParams, new ForwardIntentRetryCallback(this, intent), BaseResult.class);
            }
        });
    }

    /**
     * The id argument becomes reportCode, and code is appended to the title_bi_report string to
     * form the web URL. The fields are set before the network check. When offline, only an error
     * dialog is shown.
     */
    public void openReportPage(String code, String reportId, String href, String id) {
        reportCode=id;
        String url = getHomeActivity().getString(R.string.title_bi_report) + code;
        reportHref = href;
        pendingIntent = new Intent(getHomeActivity(), MainActivity.class);
        if (CommonUtils.isNetworkAvailable(getHomeActivity())) {
            pendingIntent.putExtra("toReportId", reportId);
            pendingIntent.putExtra("toHref", href);
            pendingIntent.putExtra("url", url);
            pendingIntent.putExtra("showActionbar", false);
            checkReportRole(pendingIntent,reportId);
        } else {
            HdsecDialog dialog=new HdsecDialog(getHomeActivity());
            dialog.showMessageDialog("提示",getHomeActivity().getResources().getString(R.string.error_message),null);
        }
    }

    /**
     * Admins open ContactActivity directly. Other users trigger a role query with sourceId txl and
     * code 90012, handled by ContactNavCallback.
     */
    public void openContacts() {
        CommonUtils.checkAdminStatus(success -> {
            if (success) {
                Intent intent = new Intent(getHomeActivity(), ContactActivity.class);
                launch(intent);
            } else {
                AjaxParams requestParams = new AjaxParams();
                String userId = PrefStore.getInstance().get("key_userid");
                String customId = PrefStore.getInstance().get("key_customerid");
                String roleId = PrefStore.getInstance().get("key_usergroupid");
                requestParams.put("userId", userId);
                requestParams.put("customerId", customId);
                requestParams.put("roleId", roleId);
                requestParams.put("sourceType", "report");
                requestParams.put("sourceId", "txl");
                requestParams.put("code", "90012");

                new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", requestParams, new ContactNavCallback(this), BaseResult.class);
            }
        });
    }

    /**
     * Shows loading first. The admin branch hides it before launching, while the role-query branch
     * (sourceType, sourceId and code all spsc) leaves it showing.
     */
    public void openMdseQuery() {
        showLoading();
        CommonUtils.checkAdminStatus(success -> {
            if (success) {
                hideLoading();
                Intent intent = new Intent(getHomeActivity(), MdseQueryActivity.class);
                launch(intent);
            } else {
                AjaxParams requestParams = new AjaxParams();
                String userId = PrefStore.getInstance().get("key_userid");
                String customId = PrefStore.getInstance().get("key_customerid");
                String roleId = PrefStore.getInstance().get("key_usergroupid");
                requestParams.put("userId", userId);
                requestParams.put("customerId", customId);
                requestParams.put("roleId", roleId);
                requestParams.put("sourceType", "spsc");
                requestParams.put("sourceId", "spsc");
                requestParams.put("code", "spsc");

                new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", requestParams, new MdseQueryCallback(this), BaseResult.class);
            }
        });
    }

    /**
     * Admins open MailActivity directly. Other users trigger a role query with sourceId nbyj and
     * code 90022, handled by MailNavCallback.
     */
    public void openOrderOrMail() {
        CommonUtils.checkAdminStatus(success -> {
            if (success) {
                launch(new Intent(getHomeActivity(), MailActivity.class));
            } else {
                AjaxParams requestParams = new AjaxParams();
                String userId = PrefStore.getInstance().get("key_userid");
                String customId = PrefStore.getInstance().get("key_customerid");
                String roleId = PrefStore.getInstance().get("key_usergroupid");
                requestParams.put("userId", userId);
                requestParams.put("customerId", customId);
                requestParams.put("roleId", roleId);
                requestParams.put("sourceType", "report");
                requestParams.put("sourceId", "nbyj");
                requestParams.put("code", "90022");

                new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", requestParams, new MailNavCallback(this), BaseResult.class);
            }
        });

    }

    /**
     * Drops the intent silently when the fragment has no activity.
     */
    final void launch(Intent intent) {
        if (getHomeActivity() != null) {
            getHomeActivity().startActivity(intent);
        }
    }

    protected void hideLoading() {
        if (getHomeActivity() != null) {
            getHomeActivity().dismissLoading();
        }
    }

    /**
     * Saves reportId and reportHref in PrefStore before the check. Admins get ifmlShow set to "1"
     * and go straight to openReportByCode. Other users see the loading indicator while reportId is
     * posted to the report-role endpoint, handled by RefreshCallback.
     */
    private void checkReportRole(Intent intent,String reportId) {
        PrefStore.getInstance().putValue("reportId",reportId);
        PrefStore.getInstance().putValue("reportHref",reportHref);
        CommonUtils.checkAdminStatus(success -> {
            if (success) {
                PrefStore.getInstance().putValue("ifmlShow", "1");
                openReportByCode();
            } else {
                showLoading();
                AjaxParams requestParams = new AjaxParams();
                String customerId = PrefStore.getInstance().get("key_customerid");
                String userId = PrefStore.getInstance().get("key_userid");
                String roleId = PrefStore.getInstance().get("key_usergroupid");
                requestParams.put("customerId", customerId);
                requestParams.put("userId", userId);
                requestParams.put("roleId", roleId);
                requestParams.put("reportId",reportId);

                new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//userrole/getuserreportrole", requestParams, new RefreshCallback(this), BaseResult.class);
            }
        });
    }

    /**
     * Cleared when message 202 shows its list dialog.
     */
    private boolean requesting;
}

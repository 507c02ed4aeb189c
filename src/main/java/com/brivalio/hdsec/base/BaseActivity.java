/*
 * Serves as the base screen for the app's activities: onCreate registers the activity with
 * ActivityStack and styles the system bars, and the overridden setContentView binds ButterKnife
 * and afinal injection, then caches the shared title-bar views and attaches one click listener
 * that routes taps to overridable hooks. Title, menu and action-bar helpers only work after
 * setContentView, because the cached views stay null until findView runs. It also offers alert,
 * loading, toast and empty-list helpers, a fast-click guard, and getBus. getBus loads the store
 * list on an IO thread, reconciles it with the stored selection in PrefStore and reports the
 * result through BusSelectListener. onDestroy closes the loading dialog, unregisters the activity
 * and clears ObjectStore.
 */
package com.brivalio.hdsec.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.http.AjaxParams;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.CommonEntity;
import com.brivalio.hdsec.cache.ObjectStore;
import com.brivalio.hdsec.util.ActivityStack;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LoadingDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.Map;
import rx.schedulers.Schedulers;
import rx.Observer;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * activity基类
 * 
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Callback with no arguments that rightTextViewClick runs on each tap of the right-hand title
     * text.
     */
    public interface ClickCallback {

        void callback();
    }

    /**
     * Created on first use and shared by all three alert overloads, so later alerts reuse the same
     * HdsecDialog instance.
     */
    private HdsecDialog myDialog;
    /**
     * Time in milliseconds of the last click that enableClick accepted. It starts at 0, so the
     * first call passes.
     */
    protected long mLastClickTime;
    public static final int MIN_CLICK_TIME_INTERVAL = 1000;
    /**
     * Created by showLoading and hidden by dismissLoading, which keeps it for reuse. Only
     * destoryLoading closes it and sets it to null.
     */
    private LoadingDialog baseLoadingDialog;
    /**
     * Created by validateData when the no-data dialog is needed, and set back to null once its
     * button is handled.
     */
    HdsecDialog noDataDialog;

    /**
     * Cached by findView. Each one is null when the current layout lacks its id, which is why most
     * helpers check for null first.
     */
    private TextView tvTitle;
    private TextView tvMenuText;
    private ImageView ivMenu;
    public LinearLayout rightLL;
    public ImageView rightImageView;
    public TextView rightTextView;
    private ImageView ivIssue;
    /**
     * Set by showIssue and sent as the "moduleId" extra by issueOnClick. It stays null if
     * showIssue was never called.
     */
    private String issueModuleId;

    /**
     * One listener shared by all title-bar controls. It picks the action by view id, so a subclass
     * changes behaviour by overriding the hook methods, not by replacing this listener.
     */
    private OnClickListener mClickListener = view -> {
        switch (view.getId()) {
            case R.id.finish_btn:
                finish();
                break;
            case R.id.title_menu:
            case R.id.title_menu_tv:
                menuOnClick();
                break;
            case R.id.rightLL:
                rightLLOnClick();
                break;
            case R.id.iv_issue:
                issueOnClick();
                break;
            default:
                break;
        }

    };

    /**
     * Runs from setContentView after inflation. findViewById returns null for ids the layout
     * lacks, and that null is kept.
     */
    private void findView() {
        tvTitle = findViewById(R.id.title);
        ivMenu = findViewById(R.id.title_menu);
        tvMenuText = findViewById(R.id.title_menu_tv);
        rightLL = findViewById(R.id.rightLL);
        rightImageView = findViewById(R.id.rightImageView);
        rightTextView = findViewById(R.id.rightTextView);
        ivIssue = findViewById(R.id.iv_issue);
    }

    // 设置状态栏和导航栏样式
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initWindow() {
        // The window colour APIs used below need API 21, so older devices keep the theme's bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            //取消状态栏和导航栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            if (getClass().getName().contains(".me.ScanActivity")
                    || getClass().getName().contains(".prescription.PrescriptionChatActivity")
                    || getClass().getName().contains(".breach.BreachDetailActivity")
                    || getClass().getName().contains(".breach.BreachMyResultActivity")) {
                //让应用主题内容占据状态栏
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);

            }
            else if (getClass().getName().contains(".chat.ConversationActivity")
                    || getClass().getName().contains(".chat.CustomChatActivity")) {
                //让应用主题内容占据状态栏
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
            else {
                // Every other screen uses the titleBar colour with the default system UI flags.
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBar));
            }

            //设置导航栏颜色
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Must run after findView. finish_btn and rightLL are looked up again here, while the other
     * controls use the cached fields. Missing views are skipped.
     */
    private void setListener() {
        if (findViewById(R.id.finish_btn) != null) {
            findViewById(R.id.finish_btn).setOnClickListener(mClickListener);
        }
        if (ivMenu != null) {
            ivMenu.setOnClickListener(mClickListener);
        }
        if (tvMenuText != null) {
            tvMenuText.setOnClickListener(mClickListener);
        }
        if (findViewById(R.id.rightLL) != null) {
            findViewById(R.id.rightLL).setOnClickListener(mClickListener);
        }
        if (ivIssue != null) {
            ivIssue.setOnClickListener(mClickListener);
        }
    }

    /**
     * finish button click
     *
     * @param view
     */
    public void onTitleBackClick(View view) {
        // Has the same effect as finish_btn in mClickListener. The overridden finish() also hides
        // the soft keyboard.
        finish();
    }

    /**
     * 弹窗显示提示信息,消失不回调
     *
     * @param msg: 提示内容
     */
    public void alert(String msg) {
        // Nothing is shown while the activity is finishing, so calling this during teardown does
        // nothing.
        if (!isFinishing()) {
            if (myDialog == null) {
                myDialog = new HdsecDialog(this);
            }
            // A null listener means dismissing the dialog triggers no follow-up action.
            myDialog.showMessageDialog("提示", (CharSequence) msg, (HdsecDialog.ResultListener) null);

        }
    }

    public void alert(int msg_id) {
        if (!isFinishing()) {
            if (myDialog == null) {
                myDialog = new HdsecDialog(this);
            }
            myDialog.showMessageDialog("提示", (CharSequence) getString(msg_id), (HdsecDialog.ResultListener) null);

        }
    }


    /**
     * 弹窗显示提示信息
     *
     * @param msg: 提示内容
     */
    public void alert(String msg, HdsecDialog.ResultListener listener) {
        if (!isFinishing()) {
            if (myDialog == null) {
                myDialog = new HdsecDialog(this);
            }
            myDialog.showMessageDialog("提示", (CharSequence) msg, listener);

        }
    }


    /**
     * loading加载框显示
     */
    public void showLoading() {
        // Posted to the UI thread, so it can be called from background work.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (baseLoadingDialog == null) {
                    baseLoadingDialog = new LoadingDialog(
                            BaseActivity.this);
                }
                // The dialog may be created while the activity is finishing, but it is only shown
                // when the activity is not.
                if (!isFinishing()) {
                    baseLoadingDialog.show();
                }
            }
        });

    }

    /**
     * 销毁loading
     */
    protected void destoryLoading() {
        // Closing and clearing the reference means the next showLoading builds a fresh dialog.
        // onDestroy calls this.
        if (baseLoadingDialog != null) {
            baseLoadingDialog.close();
            baseLoadingDialog = null;
        }

    }

    /**
     * loading加载框隐藏
     */
    public void dismissLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Only hides the dialog. The instance is kept for the next showLoading.
                if (baseLoadingDialog != null && !isFinishing()) {
                    baseLoadingDialog.dismiss();
                }

            }
        });
    }

    /**
     * 快速点击判断
     * 
     * @return: true:代表可以点击，false 代表不可以点击
     */
    protected boolean enableClick() {
        // true:代表可以点击，false 代表不可以点击
        if (Math.abs(System.currentTimeMillis() - mLastClickTime) < MIN_CLICK_TIME_INTERVAL)
            return false;

        // Worked example: last accepted click at 10,000 ms and a new click at 10,600 gives a
        // difference of 600 < 1000, so it returns false and keeps 10,000. A click at 11,200 passes
        // and stores 11,200. Because rejected clicks don't update the time, the one-second window
        // always runs from the last accepted click.
        mLastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 无数据显示设置
     * 
     * @param listView：设置listView
     * @param title：显示标语
     * @param defId:默认显示图标
     */
    protected void setEmptyView(ListView listView, String title, int defId) {
        // All three overloads share the single noDataView field. The first call wins, and any
        // later call, even for another list, returns here, so only one list per activity gets this
        // empty view.
        if (noDataView != null) {
            return;
        }
        // Inflated without a parent, which is why the layout params are set by hand below.
        noDataView = LayoutInflater.from(this).inflate(R.layout.empty_data_view,
                null);
        TextView titleText = noDataView.findViewById(R.id.empty_txt);
        titleText.setText(title);

        ImageView imageView = noDataView.findViewById(R.id.empty_img);
        Bitmap defBitmap = CommonUtils.decodeRawBitmap(BaseActivity.this,
                defId);
        imageView.setImageBitmap(defBitmap);

        noDataView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden. AdapterView.setEmptyView then shows or hides it depending on whether the
        // adapter is empty.
        noDataView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(noDataView);
        // Added as a sibling inside the list's parent, so the list must already be attached to a
        // ViewGroup.
        listView.setEmptyView(noDataView);
    }

    /**
     * Works exactly like the ListView overload and shares the same early-return guard.
     */
    protected void setEmptyView(GridView gridView, String title, int defId) {
        if (noDataView != null) {
            return;
        }
        noDataView = LayoutInflater.from(this).inflate(R.layout.empty_data_view,
                null);
        TextView titleText = noDataView.findViewById(R.id.empty_txt);
        titleText.setText(title);

        ImageView imageView = noDataView.findViewById(R.id.empty_img);
        Bitmap defBitmap = CommonUtils.decodeRawBitmap(BaseActivity.this,
                defId);
        imageView.setImageBitmap(defBitmap);

        noDataView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        noDataView.setVisibility(View.GONE);
        ((ViewGroup) gridView.getParent()).addView(noDataView);
        gridView.setEmptyView(noDataView);
    }

    /**
     * Works exactly like the ListView overload, here for an ExpandableListView.
     */
    protected void setEmptyView(ExpandableListView listView, String title, int defId) {
        if (noDataView != null) {
            return;
        }
        noDataView = LayoutInflater.from(this).inflate(R.layout.empty_data_view,
                null);
        TextView titleText = noDataView.findViewById(R.id.empty_txt);
        titleText.setText(title);

        ImageView imageView = noDataView.findViewById(R.id.empty_img);
        Bitmap defBitmap = CommonUtils.decodeRawBitmap(BaseActivity.this,
                defId);
        imageView.setImageBitmap(defBitmap);

        noDataView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        noDataView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(noDataView);
        listView.setEmptyView(noDataView);
    }

    /**
     * Holds the empty-data view built by whichever setEmptyView overload ran first.
     */
    private View noDataView = null;

    /**
     * Returns the activity itself. getBus uses it as the Context for dialogs built inside
     * anonymous classes.
     */
    public Context getContext() {
        return this;
    }

    /**
     * 设置标题栏右侧标语文字并且改变监听
     * 
     * @param txt:修改的文本
     * @param cb：点击监听
     */
    public void rightTextViewClick(String txt, final ClickCallback cb) {
        // Unlike the title helpers, this has no null check, so the layout must contain
        // rightTextView. Each call replaces the previous listener, and taps bypass enableClick.
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(txt);
        rightTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cb.callback();
            }
        });
    }

    /**
     * Reads the default display's metrics again on each call, so the value follows rotation.
     */
    public int getWidthPixels() {
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public int getHeightPixels() {
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The order matters: super inflates the layout, then both injectors bind to the new views,
        // then findView caches the title views and setListener wires them. Only this int overload
        // is overridden, so setContentView(View) skips all of these steps.
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        FinalActivity.initInjectedView(this);
        findView();
        setListener();
    }

    /**
     * 切换状态栏样式
     * 
     * @param type：0：标题栏颜色，其他：白色
     */
    protected void setStatusBarStyle(int type) {
        // Type 0 uses the titleBar colour, and any other value uses white with dark icons. On API
        // 23+ setSystemUiVisibility replaces every flag set earlier, including the ones initWindow
        // set.
        Window window = this.getWindow();
        //取消状态栏和导航栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置导航栏颜色
        window.setNavigationBarColor(Color.TRANSPARENT);

        if (type == 0) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.titleBar));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        else {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * title content
     *
     * @param message
     */
    public void setTitleText(final String message) {
        // Posted to the UI thread so background callers can set the title. The int overload below
        // runs directly on the caller's thread.
        runOnUiThread(() -> {
            if (tvTitle != null) {
                tvTitle.setText(message);
            }
        });
    }

    /**
     * title content
     *
     * @param message
     */
    protected void setTitleText(int message) {
        if (tvTitle != null) {
            tvTitle.setText(message);
        }
    }

    /**
     * Returns an empty string when the layout has no title view.
     */
    protected String getTitleText() {
        if (tvTitle != null) {
            return tvTitle.getText().toString();
        }
        else {
            return "";
        }
    }

    /**
     * Default no-op. Subclasses override it to handle taps on title_menu or title_menu_tv.
     */
    protected void menuOnClick() {
        // need override
    }

    /**
     * Default no-op, called when rightLL is tapped.
     */
    protected void rightLLOnClick() {
        // need override
    }

    /**
     * Replaces the menu icon and makes it visible. Nothing happens if the layout has no
     * title_menu.
     */
    public void showMenu(int resId) {
        if (ivMenu != null) {
            ivMenu.setImageResource(resId);
            ivMenu.setVisibility(View.VISIBLE);
        }
    }

    protected void showMenu() {
        if (ivMenu != null) {
            ivMenu.setVisibility(View.VISIBLE);
        }
    }

    protected void showActionBar() {
        // No null check, so the layout must contain actionBar. hideActionBar below tolerates its
        // absence.
        findViewById(R.id.actionBar).setVisibility(View.VISIBLE);
    }

    protected void hideActionBar() {
        if (findViewById(R.id.actionBar) != null) {
            findViewById(R.id.actionBar).setVisibility(View.GONE);
        }
    }

    public void hideMenu() {
        if (ivMenu != null) {
            ivMenu.setVisibility(View.GONE);
        }
    }

    public void showMenuText(final String text) {
        // Posted to the UI thread, so background code may update the menu text.
        runOnUiThread(() -> {
            if (tvMenuText != null) {
                tvMenuText.setText(text);
                tvMenuText.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideMenuText() {
        if (tvMenuText != null) {
            tvMenuText.setVisibility(View.GONE);
        }
    }

    protected void hideBack() {
        // The layout must contain finish_btn.
        findViewById(R.id.finish_btn).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so default back handling such as popping the
        // fragment back stack does not run.
        finish();
    }

    protected void showToast(String content) {
        // Delegates through toast to the ToastUtil singleton.
        toast(content);
    }

    protected void showToast(int msgId) {
        ToastUtil.getInstance().showToast(this, msgId);
    }

    protected void logOut(int type) {
        CommonUtils.redirectToLogin(this, type);
    }

    public void toast(String msgStr) {
        ToastUtil.getInstance().showToast(this, msgStr);
    }

    public void toast(int msgId) {
        ToastUtil.getInstance().showToast(this, msgId);
    }


    public void showToastCenter(String msg) {
        // Builds a Toast directly so it can be centred, bypassing ToastUtil.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void insertLog(String black, String grey) {
        // Passes both strings unchanged to CommonUtils.logSimpleOperation with this activity.
        CommonUtils.logSimpleOperation(this, black, grey);
    }

    /**
     * 增加判空
     * 
     * @param data
     * @return
     */
    protected boolean validateData(String data) {
        // The one-argument form finishes the activity once the no-data dialog is confirmed.
        return validateData(data, true);
    }

    protected boolean validateData(String data, final boolean isFinish) {
        // Only the exact text [[""]] (one row holding an empty string) counts as no data. null,
        // "[]" and anything else return true.
        if ("[[\"\"]]".equals(data)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Checked again because the dialog is posted, and the activity may start
                    // finishing before this runs.
                    if (isFinishing()) {
                        return;
                    }

                    if (noDataDialog == null) {
                        noDataDialog = new HdsecDialog(BaseActivity.this);
                    }
                    noDataDialog.showMessageDialog("提示", (CharSequence) "没有查询到数据",
                            new HdsecDialog.ResultListener()
                    {
                        @Override
                        public void onClick(boolean isOk) {
                            // Finishes first when requested, then dismisses and clears the dialog
                            // so the next no-data case builds a new one.
                            if (isFinish) {
                                BaseActivity.this.finish();
                            }
                            noDataDialog.dismiss();
                            noDataDialog = null;
                        }
                    });
                }
            });
            // Returns false right away. The dialog appears afterwards on the UI thread, so callers
            // should just stop processing.
            return false;
        } else {
            return true;
        }
    }

    // set issue item
    protected void showIssue(String moduleId) {
        // Remembers the module id for issueOnClick. The icon stays hidden if the layout has no
        // iv_issue.
        issueModuleId = moduleId;

        if (ivIssue != null) {
            ivIssue.setVisibility(View.VISIBLE);
        }
    }

    protected void issueOnClick() {
        // Starting through the overridden startActivity adds CLEAR_TOP, because this intent has no
        // flags.
        Intent intent = new Intent(BaseActivity.this, HelpCenterActivity.class);
        intent.putExtra("moduleId", issueModuleId);
        startActivity(intent);
    }

    /**
     * Receives the selected store number and display name once getBus finishes. It is called on
     * the main thread.
     */
    public interface BusSelectListener {
        void onBusSelected(String selectedBus, String busName);
    }

    /**
     * Shows loading, then chooses a branch from the stored store number. Both branches fetch
     * getBus2 on an IO thread and parse it into rows, where column 0 is the number and column 1
     * the name. An empty or invalid result shows a dialog that finishes the activity. The view
     * with the given id is shown only when more than one row came back.
     */
    protected void getBus(@IdRes int id, BusSelectListener listener) {
        showLoading();
        String busno = PrefStore.getInstance().get("key_mdse_query_busno");
        // The value read here is discarded.
        PrefStore.getInstance().get("key_mdse_query_busname");
        final String groupId = PrefStore.getInstance().get("key_mdse_query_busno_group_id");

        if (!CommonUtils.isEmptyOrNull(busno) && busno.contains(",")) {
            Observable.create((Observable.OnSubscribe<String[][]>) emitter -> {
                AjaxParams p = new AjaxParams("is_dis", "2");
                ApiClient ac = new ApiClient();
                String result = ac.postFormRaw("getBus2", p);
                Type type = new StringMatrixToken(BaseActivity.this).getType();
                String[][] bus = (String[][]) CommonUtils.fromJson(result, type);
                // Emits only when there is at least one row with at least one cell and the raw
                // text is not [[""]]. Anything else goes to onError.
                if (bus != null && bus.length > 0 && bus[0].length > 0 && !result.equals("[[\"\"]]")) {
                    emitter.onNext(bus);
                    emitter.onCompleted();
                }
                else {
                    emitter.onError(new Throwable(""));
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String[][]>() {
                @Override
                public void onError(Throwable throwable) {
                    dismissLoading();
                    HdsecDialog hd = new HdsecDialog(getContext());
                    hd.showMessageDialog("提示", (CharSequence) "抱歉，此账号没有任何门店信息\n请先到示例系统进行机构关联的设置", confirmed -> finish());
                }

                @Override
                public void onNext(String[][] bus) {
                    // With one row or none, the switch control is hidden and changeBusInfo is set
                    // to "0". Otherwise it is shown and set to "1". The view with id must exist.
                    if (bus.length <= 1) {
                        PrefStore.getInstance().putValue("changeBusInfo", "0");
                        findViewById(id).setVisibility(View.GONE);
                    }
                    else {
                        PrefStore.getInstance().putValue("changeBusInfo", "1");
                        findViewById(id).setVisibility(View.VISIBLE);
                    }

                    // Joins column 0 of every row with commas. For example, rows
                    // [["A","x"],["B","y"]] give "A,B".
                    StringBuffer sb = new StringBuffer("");
                    for (int m = 0; m < bus.length; m++) {
                        sb = sb.append(bus[m][0]);
                        if (m < bus.length - 1) {
                            sb.append(",");
                        }
                    }

                    final String[][] busF = bus;

                    // 获取机构关联的组织
                    AjaxParams params = new AjaxParams();
                    // Asks for the organisations linked to these stores, sending the stored group
                    // id, the joined store numbers and the customer id.
                    params.put("groupId", groupId);
                    params.put("busnos", sb.toString());
                    params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                    new ApiClient<CommonEntity>().postWithCallback("http://server.example:8080/app//message/listConnBusiGroup", params, new ApiClient.ResultCallback<CommonEntity>() {
                        @Override
                        public void onError(String code, String msg) {
                            dismissLoading();
                            // If the group request fails, it falls back to the first row's number
                            // and name, saves them and reports them.
                            String busnoF = busF[0][0];
                            PrefStore.getInstance().putValue("key_mdse_query_busno", busnoF);
                            String busnameF = busF[0][1];
                            PrefStore.getInstance().putValue("key_mdse_query_busname", busnameF);
                            listener.onBusSelected(busnoF, busnameF);
                        }

                        @Override
                        public void onSuccess(CommonEntity res) {
                            dismissLoading();
                            // For a non-empty list it builds "groupId,busno" pairs joined by "|".
                            // For example, items (g1,A) and (g2,B) give "g1,A|g2,B".
                            if (res != null && res.getData() != null && res.getData().size() != 0) {
                                String name = "";
                                String busNo = "";
                                for (int m = 0; m < res.getData().size(); m++) {
                                    Map<String, String> item = res.getData().get(m);
                                    busNo += item.get("groupId") + "," + item.get("busno");
                                    if (m != res.getData().size() - 1) {
                                        busNo += "|";
                                    }
                                }

                                // The stored value contains commas, so the next getBus call takes
                                // the group path again.
                                PrefStore.getInstance().putValue("key_mdse_query_busno", busNo);
                                // The display name is the first item's groupName followed by the
                                // server's count in full-width parentheses.
                                name = String.format("%s（%s）", res.getData().get(0).get("groupName"), res.getCount());
                                PrefStore.getInstance().putValue("key_mdse_query_busname", name);
                                listener.onBusSelected(busNo, name);
                            }
                            else {
                                // An empty or null group list falls back to the first store row,
                                // just as the error path does.
                                String busnoF = busF[0][0];
                                PrefStore.getInstance().putValue("key_mdse_query_busno", busnoF);
                                String busnameF = busF[0][1];
                                PrefStore.getInstance().putValue("key_mdse_query_busname", busnameF);
                                listener.onBusSelected(busnoF, busnameF);
                            }
                        }
                    }, CommonEntity.class);


                }

                // No-op; all results are handled in onNext.
                @Override
                public void onCompleted() {

                }
            });

        }
        else {
            // Same fetch and validation as the group path.
            Observable.create((Observable.OnSubscribe<String[][]>) emitter -> {
                AjaxParams p = new AjaxParams("is_dis", "2");
                ApiClient ac = new ApiClient();
                String result = ac.postFormRaw("getBus2", p);
                Type type = new StringMatrixToken(BaseActivity.this).getType();
                String[][] bus = (String[][]) CommonUtils.fromJson(result, type);
                if (bus != null && bus.length > 0 && bus[0].length > 0 && !result.equals("[[\"\"]]")) {
                    emitter.onNext(bus);
                    emitter.onCompleted();
                }
                else {
                    emitter.onError(new Throwable(""));
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String[][]>() {
                @Override
                public void onError(Throwable throwable) {
                    dismissLoading();
                    HdsecDialog hd = new HdsecDialog(getContext());
                    hd.showMessageDialog("提示", (CharSequence) "抱歉，此账号没有任何门店信息\n请先到示例系统进行机构关联的设置", confirmed -> finish());
                }

                @Override
                public void onNext(String[][] busTemp) {
                    // Keeps the stored selection if it still appears in the list. For example,
                    // stored "B" with rows A and B keeps "B" and its stored name. Stored "C"
                    // resets to row A, and that reset is saved.
                    String busname = PrefStore.getInstance().get("key_mdse_query_busname");
                    String busno = PrefStore.getInstance().get("key_mdse_query_busno");
                    String busnoF = "";
                    String busnameF = "";

                    if (!CommonUtils.isEmptyOrNull(busno)) {
                        boolean isFind = false;
                        for (int m = 0; m < busTemp.length; m++) {
                            // Both sides are trimmed, so stray whitespace does not force a reset.
                            if (busno.trim().equals(busTemp[m][0].trim())) {
                                isFind = true;
                                break;
                            }
                        }
                        if (!isFind) {
                            busnoF = busTemp[0][0];
                            PrefStore.getInstance().putValue("key_mdse_query_busno", busnoF);
                            busname = busTemp[0][1];
                            PrefStore.getInstance().putValue("key_mdse_query_busname", busname);
                            busnameF = busTemp[0][1];
                        }
                        else {
                            busnoF = busno;
                            busnameF = busname;
                        }

                    }
                    else {
                        // With nothing stored, the first row becomes the selection and is saved.
                        busnoF = busTemp[0][0];
                        PrefStore.getInstance().putValue("key_mdse_query_busno", busnoF);
                        busname = busTemp[0][1];
                        PrefStore.getInstance().putValue("key_mdse_query_busname", busname);
                        busnameF = busTemp[0][1];
                    }
                    // Same rule as the group path: the switch control is visible only when there
                    // are two or more rows.
                    if (busTemp.length <= 1) {
                        PrefStore.getInstance().putValue("changeBusInfo", "0");
                        findViewById(id).setVisibility(View.GONE);
                    }
                    else {
                        PrefStore.getInstance().putValue("changeBusInfo", "1");
                        findViewById(id).setVisibility(View.VISIBLE);

                    }
                    // The loading dialog is hidden before the listener runs, so the listener may
                    // show its own loading.
                    dismissLoading();
                    listener.onBusSelected(busnoF, busnameF);
                }

                @Override
                public void onCompleted() {

                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered with ActivityStack before the window is styled, and onDestroy
        // removes it.
        ActivityStack.addActivity(this);
        initWindow();
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog while the window still exists, then unregisters the activity.
        // After super, ObjectStore is cleared whenever any subclass is destroyed, so objects
        // stored there do not outlive the activity being destroyed.
        destoryLoading();
        ActivityStack.removeActivity(this);

        super.onDestroy();
        LogUtil.logInfo(getClass(), "onDestroy");
        ObjectStore.getInstance().clear();
    }

    @Override
    public void finish() {
        // Hides the soft keyboard using the title view's window token. This is skipped when the
        // layout has no title.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && tvTitle != null) {
            imm.hideSoftInputFromWindow(tvTitle.getWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On each resume, every screen except three matched by class-name substring is locked to
        // portrait. The orientation is requested only when it differs from portrait.
        if (!getClass().getName().contains("com.brivalio.hdsec.train.TrainMaterialActivity")
                && !getClass().getName().contains("com.brivalio.hdsec.train.TrainMfrsDetailActivity")
                && !getClass().getName().contains("com.brivalio.hdsec.prescription.PrescriptionBarcodeActivity")) {
            // 禁止页面横屏
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // While App's exitApp flag is true, every start through this method is silently dropped.
        LogUtil.logInfo(getClass(), "exitApp：" + App.getInstance().exitApp);
        if (App.getInstance().exitApp) {
            return;
        }
        // CLEAR_TOP is added only when the caller set no flags and the action is not VIEW. If the
        // target is already in the task, the activities above it are closed. Intents with any
        // flags, such as NEW_TASK, are left unchanged.
        if (intent.getFlags() == 0 && !"android.intent.action.VIEW".equals(intent.getAction())) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // This two-argument form passes the intent through unchanged.
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Adds CLEAR_TOP when no flags are set. This form has no VIEW exception and no exitApp
        // check.
        if (intent.getFlags() == 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        super.startActivityForResult(intent, requestCode, options);
    }
}

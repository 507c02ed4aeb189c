/*
 * Hosts a two-page tabbed screen whose content depends on the integer "type" extra. A type of 0
 * builds two TrainYSMainView pages and shows the sign-up button. Any other value builds two
 * TrainNXMainView pages, a menu entry and a one-time guide overlay. onCreate reads the extra and
 * then calls init, which fills the views list and binds it to the ViewPager and TabLayout. Only
 * for type 1, init also asks the server whether to show the red-packet icon. Page changes, resume
 * and destroy are passed on to the page views, and a press outside a focused EditText closes the
 * soft keyboard.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.TrainNxExistRedMoneyBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.BaseView;
import com.brivalio.hdsec.view.ViewPagerAdapter;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.Arrays;

//药事入口
public class TrainYSMianActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tablayout)
    TabLayout tabLayout;
    @BindView(R.id.iv_have_hb)
    ImageView ivHaveHb;
    @BindView(R.id.iv_sign_up)
    ImageView ivSignUp;

    /**
     * Page views in tab order: index j here matches ViewPager item j and titles[j], which onResume
     * and setCurrentPage rely on.
     */
    private ArrayList<BaseView> views = new ArrayList<>();
    private ViewPagerAdapter adapter;
    private String[] titles;
    private int currentPage = 0;

    /**
     * Read from the "type" extra in onCreate; init tests for 0 but later code tests for 1, so a
     * value other than 0 or 1 gets the second layout without the menu action, popup handling or
     * red-packet request.
     */
    private int type = 0;

    private void init() {
        if(type == 0) {
            setTitleText("执业药师");
            titles = new String[]{"药学类", "中药学类"};

            TrainYSMainView view = new TrainYSMainView(this, 0);
            TrainYSMainView view1 = new TrainYSMainView(this, 1);

            views.add(view);
            views.add(view1);

            ivSignUp.setVisibility(View.VISIBLE);
            ivSignUp.setOnClickListener(v -> {
                startActivity(new Intent(this, TrainYsSignUpActivity.class));
            });

        }else {
            showMenuText("考试成绩");
            setTitleText("企业内训");
            ivSignUp.setVisibility(View.GONE);

            titles = new String[]{"培训资料", "内训考试"};

            TrainNXMainView view = new TrainNXMainView(this, 0);
            TrainNXMainView view1 = new TrainNXMainView(this, 1);

            views.add(view);
            views.add(view1);
            showIssue("001");

            // The guide overlays appear only while the stored flag is not "1", and the flag is
            // written right after showing them, so they show once until preferences are cleared.
            String first = PrefStore.getInstance().get("key_first_train_nx_guide");
            if(!"1".equals(first)) {
                findViewById(R.id.layout_guide).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_guide).setOnClickListener(v -> findViewById(R.id.layout_guide).setVisibility(View.GONE));

                findViewById(R.id.layout_guide1).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_guide1).setOnClickListener(v -> findViewById(R.id.layout_guide1).setVisibility(View.GONE));

                PrefStore.getInstance().putValue("key_first_train_nx_guide", "1");
            }
        }

        mViewPager = findViewById(R.id.viewpager);
        adapter = new ViewPagerAdapter(views, Arrays.asList(titles));
        mViewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(mViewPager);
        // The starting tab comes from the "index" extra, defaulting to the first page.
        int index = getIntent().getIntExtra("index", 0);
        mViewPager.setCurrentItem(index);
        // The listener is added after setCurrentItem, so the initial selection does not reach
        // setCurrentPage; later swipes and tab taps do.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setCurrentPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if(type == 1){
            AjaxParams params = new AjaxParams();
            params.put("customerId", PrefStore.getInstance().get("key_customerid"));
            params.put("userId", PrefStore.getInstance().get("key_userid"));
            ApiClient<TrainNxExistRedMoneyBean> client1 = new ApiClient<>();
            client1.postWithCallback("http://api.example:8080/hdsec/api/training/existRedMoney", params, new ApiClient.ResultCallback<TrainNxExistRedMoneyBean>() {
                @Override
                public void onSuccess(TrainNxExistRedMoneyBean result) {
                    // The icon is shown only when the response reports paper as true; an error
                    // hides it.
                    ivHaveHb.setVisibility(result.data.paper ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onError(String code, String message) {
                    ivHaveHb.setVisibility(View.GONE);
                }
            },TrainNxExistRedMoneyBean.class);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //解决EditText和View的焦点问题
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only a press that starts outside the focused EditText hides the keyboard, and the
            // event is still dispatched normally either way.
            if (isTouchOutside(v,ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // Only type 1 opens the scores screen from the menu.
        if(type == 1){
            startActivity(new Intent(this, TrainCJActivity.class));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_main);

        // This must run after setContentView, since init looks up views by id.
        type = getIntent().getIntExtra("type", 0);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each page view gets its own onDestroy after the activity's teardown.
        for (int i = 0; i < views.size(); i++) {
            views.get(i).onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (views != null) {
            // Only the page currently shown is resumed, and it receives its own index.
            BaseView trainYSMainView = views.get(mViewPager.getCurrentItem());
            if(trainYSMainView != null) {
                trainYSMainView.onResume(mViewPager.getCurrentItem());
            }
        }
    }

    /**
     * 判断是否在EditText以外的区域
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        // With no focus, or focus on something other than an EditText, the keyboard is never
        // closed.
        if ((v == null) || !(v instanceof EditText)) {
            return false;
        }

        int[] leftTop = {0, 0};

        //获取输入框当前的location位置
        v.getLocationInWindow(leftTop);

        // Bounds are the window location plus the view's size. For example, left 100, top 200,
        // width 300 and height 50 give right 400 and bottom 250, so a touch at (150, 220) is
        // inside and returns false, while (150, 300) returns true. Points exactly on an edge count
        // as outside.
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();

        // 现在隐藏键盘,只需要判断是否点击其他不是EditText的地方。
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            return false;
        } else {
            return true;
        }
    }

    private void setCurrentPage(int i) {
        this.currentPage = i;

        if (views != null) {
            int size = views.size();
            for (int j = 0; j < size; j++) {
                BaseView trainYSMainView = views.get(j);
                // For type 1, every page's popup is dismissed on each page change, including the
                // newly selected page's popup, before that page is resumed.
                if(type == 1){
                    if(null != trainYSMainView) {
                        ((TrainNXMainView) trainYSMainView).dismissPopup();
                    }
                }
                if(trainYSMainView != null && i == j) {
                    trainYSMainView.onResume(currentPage);
                }
            }
        }
    }

    /**
     * 隐藏键盘
     *
     * @param token View对象WindowToken对象
     */
    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so nothing is done;
        // HIDE_NOT_ALWAYS skips a keyboard that was shown with the forced flag.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}

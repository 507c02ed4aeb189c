/*
 * Renders one page of the bonus pager in one of two modes, chosen by constructor: a task list for
 * the activity's businesses, or a block of commission-plan text. Both constructors inflate the
 * same layout and toggle the task row and the content text, so only the part for that mode is
 * visible.
 */
package com.brivalio.hdsec.breach;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.bean.BreachDetailBean;
import com.brivalio.hdsec.breach.adapter.BreachBonusAdapter;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.BaseView;

import com.brivalio.hdsec.R;

import java.util.List;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;


public class BreachBonusView extends BaseView {

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tv_task)
    TextView tvTask;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.llyt_task)
    LinearLayout llytTask;
    private BreachBonusAdapter taskAdapter;


    public BreachBonusView(Context context, List<BreachDetailBean.ActivityBusiesBean> activityBusies, String targetType) {
        super(context, R.layout.layout_breach_bonus_view);
        llytTask.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
        // A target type of "1" labels the task column by quantity; any other value, including
        // null, labels it by amount.
        if ("1".equals(targetType)) {
            tvTask.setText("门店任务（量）");
        } else {
            tvTask.setText("门店任务（元）");
        }
        // Loading is dismissed in onError or onCompleted, after onNext has attached the list.
        showLoading();
        // load contact data in the background, then show the task list
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
                    // This call runs on the io scheduler; only the emission that follows moves
                    // back to the main thread, where the views are touched.
                    ContactDataManager.getInstance().getOrgBusiByBusno("");
                    subscriber.onNext("");
                    subscriber.onCompleted();
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // The task list is attached on failure too, so an error in the background call
                // still leaves the page showing the tasks.
                taskAdapter = new BreachBonusAdapter(activityBusies);
                lv.setAdapter(taskAdapter);
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String s) {
                taskAdapter = new BreachBonusAdapter(activityBusies);
                lv.setAdapter(taskAdapter);
            }
        });
    }

    public BreachBonusView(Context context, String content) {
        super(context, R.layout.layout_breach_bonus_view);
        llytTask.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        // A null or empty plan shows a centered grey placeholder; real plan text is dark grey and
        // left-aligned.
        if (CommonUtils.isEmptyOrNull(content)) {
            tvContent.setText("本次活动发起者尚未填写提成方案!");
            tvContent.setTextColor(0xFF999999);
            tvContent.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
        } else {
            tvContent.setText(content);
            tvContent.setTextColor(0xFF333333);
            tvContent.setGravity(Gravity.LEFT);
        }
    }

}

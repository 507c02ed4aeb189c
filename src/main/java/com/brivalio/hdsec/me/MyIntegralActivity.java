/*
 * Shows the signed-in user's points. On creation it requests the point summary for the stored
 * customer and user ids. It then fills in the total, today's gain, and a points value and progress
 * text for each of four tasks. The three once-only tasks show a grey "完成" when their flag is "1"
 * and "0/1" otherwise. The repeatable comment task shows how many comments are done out of how
 * many are allowed.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.MyIntegralBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;

/**
 * 我的积分首页
 */
public class MyIntegralActivity extends BaseActivity {

    /**
     * Each task has a pair of views: the ...Score view takes the points it awards, and the ...Num
     * view takes its progress.
     */
    @BindView(R.id.tv_score_total) TextView tvScoreTotal;
    @BindView(R.id.tv_score_today) TextView tvScoreToday;
    @BindView(R.id.tv_fxxz_score) TextView tvFxxzScore;
    @BindView(R.id.tv_fxxz_num) TextView tvFxxzNum;
    @BindView(R.id.tv_yjfk_score) TextView tvYjfkScore;
    @BindView(R.id.tv_yjfk_num) TextView tvYjfkNum;
    @BindView(R.id.tv_qd_score) TextView tvQdScore;
    @BindView(R.id.tv_qd_num) TextView tvQdNum;
    @BindView(R.id.tv_pl_score) TextView tvPlScore;
    @BindView(R.id.tv_pl_num) TextView tvPlNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myintegral);
        setTitleText("我的积分");
        getData();
    }

    /**
     * The loading indicator shown here is dismissed in both the success and error callbacks; the
     * ids come from PrefStore and are sent as customerId and userId.
     */
    private void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        new ApiClient<MyIntegralBean>().postWithCallback("http://server.example:8080/hdsec/"
                + "/membership/getPoint", params, new ApiClient
                .ResultCallback<MyIntegralBean>() {
            @Override
            public void onSuccess(MyIntegralBean result) {
                // The total is shown as the raw string from the server, with no number formatting.
                tvScoreTotal.setText(result.data.integral);
                tvScoreToday.setText(String.format("今日已获得%s积分", result.data.totalIntegralToday));
                tvFxxzScore.setText(String.format("+%s积分", result.data.shareAppVal));
                // Only the exact string "1" counts as done; any other value, null included, shows
                // "0/1".
                if("1".equals(result.data.shareApp))
                    tvFxxzNum.setText(Html.fromHtml("<font color='#9fa0a0'>完成</font>"));
                else
                    tvFxxzNum.setText("0/1");
                tvYjfkScore.setText(String.format("+%s积分", result.data.feedbackVal));
                if("1".equals(result.data.feedback))
                    tvYjfkNum.setText(Html.fromHtml("<font color='#9fa0a0'>完成</font>"));
                else
                    tvYjfkNum.setText("0/1");
                tvQdScore.setText(String.format("+%s积分", result.data.checkinAppVal));
                if("1".equals(result.data.checkinApp))
                    tvQdNum.setText(Html.fromHtml("<font color='#9fa0a0'>完成</font>"));
                else
                    tvQdNum.setText("0/1");
                tvPlScore.setText(String.format("+%s积分/次", result.data.commentsAppVal));
                try {
                    // commentsAppCount is the number of comments that earn points; a non-numeric
                    // value jumps straight to the catch below, before any progress text is set.
                    int max = Integer.parseInt(result.data.commentsAppCount);
                    // The number of comments made is derived as points earned divided by points per
                    // comment. For example, 30 / 10 = 3 with a count of 5 shows "3/5"; at 5 or more it
                    // shows "完成". A non-numeric field or zero points per comment leaves the layout text.
                    int all = Integer.parseInt(result.data.commentsAppAll) / Integer.parseInt(result.data.commentsAppVal);
                    if(all >= max)
                        tvPlNum.setText(Html.fromHtml("<font color='#9fa0a0'>完成</font>"));
                    else
                        tvPlNum.setText(all+"/"+max);
                } catch (NumberFormatException | ArithmeticException e) {
                    // Keep the layout text for the comment progress.
                }
                dismissLoading();
            }

            @Override
            public void onError(String code, String msg) {
                // The error code and message are ignored, so every view keeps the text from the
                // layout.
                dismissLoading();
            }
        }, MyIntegralBean.class);
    }
}

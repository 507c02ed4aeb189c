/*
 * Lists the commission payouts already granted for one activity and shows the amount not yet
 * granted. onCreate reads the activity id from the intent, wraps the records list in the adapter
 * and then calls getData. getData sends two independent asynchronous requests: one fills the
 * shared list and refreshes the adapter, and the other writes the pending total into tvMoney.
 */
package com.brivalio.hdsec.breach;

import com.brivalio.hdsec.R;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BreachMyResultCommissionBean;
import com.brivalio.hdsec.bean.BreachMyResultCommissionStatisticBean;
import com.brivalio.hdsec.breach.adapter.BreachBonusRecordAdapter;
import com.brivalio.hdsec.net.ActivityApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BreachBonusRecordActivity extends BaseActivity {

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tv_money)
    TextView tvMoney;

    /**
     * The adapter holds this same list instance, so getData changes the list in place rather than
     * replacing it.
     */
    private List<BreachMyResultCommissionBean.Data> records = new ArrayList<>();
    private BreachBonusRecordAdapter adapter;
    private String activityId;

    private void getData() {
        showLoading();
        records.clear();
        // The loading indicator is dismissed when this request succeeds or fails, whatever happens
        // to the statistic request below.
        ActivityApi.Companion.create().getGrantedActivity(activityId).enqueue(new StatusCallback<BreachMyResultCommissionBean>() {
            @Override
            public void onError(int code, String message) {
                dismissLoading();
                // An empty or null server message falls back to a generic failure toast.
                if (CommonUtils.isEmptyOrNull(message))
                    toast("请求失败");
                else
                    toast(message);
            }

            @Override
            public void onSuccess(Call<BreachMyResultCommissionBean> call, Response<BreachMyResultCommissionBean> response) {
                if (response.body() != null && response.body().getData() != null) {
                    records.addAll(response.body().getData());
                    adapter.notifyDataSetChanged();
                }
                dismissLoading();
            }
        });


        ActivityApi.Companion.create().getCommissionStatistic(activityId).enqueue(new StatusCallback<BreachMyResultCommissionStatisticBean>() {
            // Failures are ignored here, so tvMoney keeps whatever text it already had.
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(Call<BreachMyResultCommissionStatisticBean> call, Response<BreachMyResultCommissionStatisticBean> response) {
                if (response.body() != null && response.body().getData() != null) {
                    // For example, a pending amount of "12.50" is shown as "12.50元".
                    tvMoney.setText(String.format("%s元", response.body().getData().getNotGrantMoneyYuan()));
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breach_bonus_record);
        setTitleText("提成发放记录");
        activityId = getIntent().getStringExtra("activityId");
        // The adapter must exist before getData runs, since the success callback calls
        // notifyDataSetChanged on it.
        adapter = new BreachBonusRecordAdapter(records);
        lv.setAdapter(adapter);
        getData();
    }
}

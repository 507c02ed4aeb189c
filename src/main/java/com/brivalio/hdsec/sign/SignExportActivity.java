/*
 * Shows a screen for exporting the previous month's check-in records and asks the server to send
 * them by email. On creation it shows either a warning panel, on the first day of the month, or
 * last month both as display text and as a yyyy-MM request value. Submitting checks the typed
 * address, shows loading and posts the stored customer and user ids with the month and email. The
 * callback dismisses loading, then finishes the screen on success or shows a toast on error.
 */
package com.brivalio.hdsec.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import net.tsz.afinal.http.AjaxParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignExportActivity extends BaseActivity {

    @BindView(R.id.tv_time) TextView tvTime;
    @BindView(R.id.et_email) TextView etEmail;
    @BindView(R.id.btn_submit) Button btnSubmit;

    /**
     * Sent as exportDate in yyyy-MM form; assigned only in the branch that shows the export
     * layout, so it stays null while the warning panel is shown.
     */
    private String exportMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_export);
        setTitleText("导出记录");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // On the first day of the month last month's data is not ready yet
        if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
            findViewById(R.id.layout_warn).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_export).setVisibility(View.GONE);
            ImageView imageView = findViewById(R.id.imageView);
            imageView.setImageBitmap(CommonUtils.decodeRawBitmap(SignExportActivity.this, R.mipmap.ic_nodata_sign_record));
            TextView textView = findViewById(R.id.tv_warning);
            textView.setText("小蜜正在加紧整理上月考勤数据，请明日再来");
        } else {
            findViewById(R.id.layout_warn).setVisibility(View.GONE);
            findViewById(R.id.layout_export).setVisibility(View.VISIBLE);
            // Stepping back one month clamps the day, so 31 March becomes the last day of February
            // and both formats below still name the previous month.
            calendar.add(Calendar.MONTH, -1);
            // The display text uses an unpadded month, while the request value below pads it to
            // two digits.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月");
            tvTime.setText(formatter.format(calendar.getTime()));
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM");
            exportMonth = formatter2.format(calendar.getTime());
        }
    }

    /**
     * With Optional, ButterKnife does not fail when the layout has no submit button.
     */
    @Optional
    @OnClick(R.id.btn_submit)
    public void submit(View view) {
        String mail = etEmail.getText().toString();
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(mail);
        // The empty check comes first, so a blank field gets its own prompt instead of the format
        // error.
        if (CommonUtils.isEmptyOrNull(mail)) {
            new HdsecDialog(this).showMessageDialog("温馨提示", (CharSequence) "请填写邮箱地址", (HdsecDialog.ResultListener) null);
            return;
        } else if (!matcher.matches()) {
            new HdsecDialog(this).showMessageDialog("温馨提示", (CharSequence) "请填写正确的邮箱地址", (HdsecDialog.ResultListener) null);
            return;
        }
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("exportDate", exportMonth);
        params.put("email", mail);
        new ApiClient<BaseResult2>().postWithCallback("http://server.example:8080/hdsec//checkIn/checkInExport", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 result) {
                SignExportActivity.this.dismissLoading();
                Toast.makeText(SignExportActivity.this, "导出成功，请到邮箱查收", Toast.LENGTH_SHORT).show();
                SignExportActivity.this.finish();
            }

            @Override
            public void onError(String code, String msg) {
                SignExportActivity.this.dismissLoading();
                // Code 20005 shows a fixed failure message, and any other code shows the message
                // returned with the error.
                if ("20005".equals(code)) {
                    Toast.makeText(SignExportActivity.this, "导出失败", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(SignExportActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, BaseResult2.class);

    }

}

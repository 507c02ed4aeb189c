/*
 * Displays one pharmacist's name, title, number and licence picture, fetched by id through
 * MedicalApi, with a loading indicator while the request runs. The id and the list position come
 * from the launching intent. The position is kept only to be returned with RESULT_OK when the
 * consult button is pressed, which also closes the screen. An error shows a toast and leaves the
 * fields unset.
 */
package com.brivalio.hdsec.prescription;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.PharmacisInfo;
import com.brivalio.hdsec.net.MedicalApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.CommonUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A pharmacist's practising certificate, opened from the pharmacist list ("pharmacistId",
 * "position"). The consult button hands the position back so the list starts the video call.
 */
public class PrescriptionCertificateActivity extends BaseActivity {

    private TextView tvName;
    private TextView tvTitle;
    private TextView tvPharmacistNo;
    private ImageView ivLicense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_certificate);
        setTitleText("药师资格证书");
        tvName = findViewById(R.id.tv_name);
        tvTitle = findViewById(R.id.tv_title);
        tvPharmacistNo = findViewById(R.id.tv_no);
        ivLicense = findViewById(R.id.iv_pic);
        // Defaults to position 0 when the caller passes none.
        final int position = getIntent().getIntExtra("position", 0);
        findViewById(R.id.btn_consult).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("position", position);
            setResult(RESULT_OK, data);
            finish();
        });
        // A missing id is requested as 0.
        getData(getIntent().getIntExtra("pharmacistId", 0));
    }

    private void getData(int pharmacistId) {
        showLoading();
        MedicalApi.Companion.create().getPharmacistEntity(pharmacistId).enqueue(new StatusCallback<PharmacisInfo>() {
            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                // Shows the message from the callback when it has text, otherwise a fixed failure
                // text.
                toast(CommonUtils.isEmptyOrNull(msg) ? "获取药师信息失败" : msg);
            }

            @Override
            public void onSuccess(Call<PharmacisInfo> call, Response<PharmacisInfo> response) {
                dismissLoading();
                PharmacisInfo.Data data = response.body().getData();
                tvName.setText(data.getUserName());
                tvTitle.setText(data.getTitle());
                tvPharmacistNo.setText(data.getPharmacistNo());
                // The failure drawable is shown as the placeholder while the licence picture
                // loads.
                Glide.with(PrescriptionCertificateActivity.this).load(data.getLicensePic())
                        .placeholder(R.drawable.bg_load_failure).into(ivLicense);
            }
        });
    }
}

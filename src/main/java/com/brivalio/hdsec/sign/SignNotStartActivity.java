package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

/**
 * A check-in meeting that has not started yet: shows its topic, time, place and attendee count,
 * and opens the scan screen with the meeting's time window and place, where signing opens one
 * hour before the start.
 */
public class SignNotStartActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_not_start);
        setTitleText("会议签到");
        ((TextView) findViewById(R.id.resultTopTitle)).setText(getIntent().getStringExtra("resultTopTitle"));
        ((TextView) findViewById(R.id.timeTopTitle)).setText(getIntent().getStringExtra("timeTopTitle"));
        ((TextView) findViewById(R.id.addressTopTitle)).setText(getIntent().getStringExtra("addressTopTitle"));
        ((TextView) findViewById(R.id.userListSum)).setText(getIntent().getStringExtra("userListSum"));
        TextView addressDetailed = findViewById(R.id.addressDetailed);
        // haveDetail is true when the detailed address is empty
        if (getIntent().getBooleanExtra("haveDetail", false)) {
            addressDetailed.setVisibility(View.GONE);
        } else {
            addressDetailed.setText(getIntent().getStringExtra("addressDetailed"));
        }
        findViewById(R.id.btn_scan_sign).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan_sign) {
            Intent it = new Intent(this, SaoyiSaoActivity2.class);
            it.putExtras(getIntent());
            startActivityForResult(it, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
    }
}

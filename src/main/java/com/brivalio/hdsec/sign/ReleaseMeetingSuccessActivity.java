/*
 * Confirms a released meeting by showing the bar title, topic, time, address and attendees that
 * the starting intent passes in. Tapping the right-hand bar button sets the app-wide
 * meetingReleased flag and closes the screen; leaving any other way does not set it.
 */
package com.brivalio.hdsec.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

public class ReleaseMeetingSuccessActivity extends BaseActivity implements View.OnClickListener {
    TextView titleView, timeView, addressView, peopleView;

    @Override
    public void onClick(View view) {
       int x=view.getId();
        if(x==R.id.tv_right)        {
            // Set on the App instance so other screens can read it after this one closes.
            App.getInstance().meetingReleased = true;
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_meeting_success);
        findViewById(R.id.tv_right).setOnClickListener(this);
        //设置标题
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("barTitle"));

        titleView = findViewById(R.id.titletxt);
        timeView = findViewById(R.id.time);
        addressView = findViewById(R.id.addr);
        peopleView = findViewById(R.id.people);
        //显示推送结果
        titleView.setText(getIntent().getStringExtra("title"));
        timeView.setText(getIntent().getStringExtra("time"));
        // Labels are added here, so the caller passes only raw values.
        addressView.setText("地址:" + getIntent().getStringExtra("addr"));
        peopleView.setText("参会人员: " + getIntent().getStringExtra("people"));
    }
}

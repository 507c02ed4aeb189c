/*
 * Shows the pharmacist training menu, reusing the two-entry layout of EnterpriseTrainActivity with
 * its own icon and labels. Both entries pass type 1; InternalTestActivity uses it to load
 * pharmacist paper categories under the practice-exam title.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class LicensedPharmacistsActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(id = R.id.img)
    ImageView img;
    @ViewInject(id = R.id.img2)
    ImageView img2;

    @ViewInject(id = R.id.text)
    TextView text;
    @ViewInject(id = R.id.text2)
    TextView text2;

    @ViewInject(id = R.id.ydzdRl)
    RelativeLayout ydzdRl;
    @ViewInject(id = R.id.xsjqRl)
    RelativeLayout xsjqRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_xiao_mi_bao_dian_activity);
        setTitleText("执业药师");
        init();
    }

    /**
     * Must run after setContentView, since it fills in views from that layout; only the second
     * icon differs from the enterprise menu.
     */
    private void init(){
        img.setImageResource(R.mipmap.train_ydzd);
        img2.setImageResource(R.mipmap.train_zyys);
        text.setText("考点资料");
        text2.setText("考试练习");

        ydzdRl.setOnClickListener(this);
        xsjqRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Unlike the enterprise menu, both cases send the same type value, 1, so the target class
        // alone tells the two entries apart.
        switch (view.getId()){
            case R.id.ydzdRl:
                intent.setClass(this,TrainDataActivity.class);
                intent.putExtra("type",1);
                break;
            case R.id.xsjqRl:
                intent.setClass(this,InternalTestActivity.class);
                intent.putExtra("type",1);
                break;
        }
        startActivity(intent);
    }
}

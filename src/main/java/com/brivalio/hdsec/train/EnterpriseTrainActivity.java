/*
 * Shows a two-entry training menu in the layout also used by LicensedPharmacistsActivity: one
 * entry opens TrainDataActivity with type 2, the other opens InternalTestActivity with type 0,
 * which there loads the company paper categories.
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

public class EnterpriseTrainActivity extends BaseActivity implements View.OnClickListener {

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
    setTitleText("企业内训");
    init();
  }

  /**
   * Uses the injected views, so it runs only after setContentView has set the layout.
   */
  private void init() {
    img.setImageResource(R.mipmap.train_ydzd);
    img2.setImageResource(R.mipmap.train_xsjq);
    text.setText("培训资料");
    text2.setText("内部考试");

    ydzdRl.setOnClickListener(this);
    xsjqRl.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent();
    switch (view.getId()) {
      // Each case sets the target class and its type extra; only these two views have this
      // activity as click listener, so the intent has a target when startActivity runs.
      case R.id.ydzdRl:
        intent.setClass(this, TrainDataActivity.class);
        intent.putExtra("type", 2);
        break;
      case R.id.xsjqRl:
        intent.setClass(this, InternalTestActivity.class);
        intent.putExtra("type", 0);
        break;
    }
    startActivity(intent);
  }
}

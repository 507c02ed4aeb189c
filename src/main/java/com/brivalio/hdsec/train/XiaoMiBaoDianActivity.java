/*
 * Shows a screen with two call buttons whose clicks both go to onClick. Only xiaomiyznc_call has a
 * case, which opens YaoDianZiDianActivity; a click on the other id matches no case and does
 * nothing.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

public class XiaoMiBaoDianActivity extends BaseActivity implements View.OnClickListener
{
	private void findView() {
		findViewById(R.id.xiaomiyznc_call).setOnClickListener(this);
		findViewById(R.id.xiaomixtjs_call).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.xiaomiyznc_call:
			intent.setClass(this, YaoDianZiDianActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaomi_baodian);
		// Runs after setContentView, because findViewById returns null until the layout is set.
		findView();
	}
}

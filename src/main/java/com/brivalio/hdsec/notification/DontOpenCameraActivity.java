/*
 * Shows a fixed layout with its own title and reports result code 103 to its caller whenever it
 * finishes, including on back press.
 */
package com.brivalio.hdsec.notification;

import android.os.Bundle;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

public class DontOpenCameraActivity extends BaseActivity {

	@Override
	public void finish() {
		setResult(103);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dont_open_camera_activity);
		setTitleText("添加公司");
	}
}

/*
 * Shows the store detail screen by setting the store_detail layout, with no other logic.
 */
package com.brivalio.hdsec.breach;

import android.os.Bundle;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

/**
 * 门店详情
 */
public class StoreDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detail);
	}
}

/*
 * Shows a drug detail page. onCreate takes the page title from the "title" intent extra, which the
 * order and search screens fill with the tapped row's "msg". findView then looks up every text
 * field, and getData writes fixed text into each one. findView must run before getData, because
 * getData dereferences every view field that findView assigns.
 */
package com.brivalio.hdsec.train;

import android.os.Bundle;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

/**
 * 药品详情
 */

public class YaoPinDetailActivity extends BaseActivity {

	private TextView titleView;
	private TextView nameView;
	private TextView specView;
	private TextView priceView;
	private TextView manufacturerView;
	private TextView approvalView;
	private TextView packageView;
	private TextView indicationView;//适应症
	private TextView dosageView;
	private TextView storageView;
	private TextView ingredientView;
	private TextView cautionView;//注意事项

	private void findView(){
		titleView = findViewById(R.id.tv_title_name);
		nameView = findViewById(R.id.tv_drug_name_detail);
		specView = findViewById(R.id.tv_spec);
		priceView = findViewById(R.id.tv_price);
		manufacturerView = findViewById(R.id.tv_manufacturer);
		approvalView = findViewById(R.id.tv_approval);
		packageView = findViewById(R.id.tv_package);
		indicationView = findViewById(R.id.tv_indication);
		dosageView = findViewById(R.id.tv_dosage);
		storageView = findViewById(R.id.tv_storage);
		ingredientView = findViewById(R.id.tv_ingredient);
		cautionView = findViewById(R.id.tv_caution);
	}

	public void getData(){
		titleView.setText("textInfo");
		nameView.setText("textInfo");
		specView.setText("textInfo");
		priceView.setText("textInfo");
		manufacturerView.setText("textInfo");
		approvalView.setText("textInfo");
		packageView.setText("textInfo");
		// Only the indication and caution texts carry their own bracketed section heading inside
		// the string; the other fields hold a bare value.
		indicationView.setText("【适应症】  啊手动阀手动阀手动阀手动阀手动阀就撒了送空间的发生了空间打发士大夫ask剪短发了时刻记得发阿三撒孔家店法律上看地方");
		dosageView.setText("textInfo");
		storageView.setText("textInfo");
		ingredientView.setText("textInfo");
		cautionView.setText("【注意事项】   啊手动阀手动阀手动阀手动阀手动阀就撒了送空间的发生了空间打发士大夫ask剪短发了时刻记得发阿三撒孔家店法律上看地方");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaopin_detail);
		// getStringExtra returns null when the extra is absent, and that null is passed straight
		// to setTitleText.
		setTitleText(getIntent().getStringExtra("title"));

		findView();
		getData();
	}
}

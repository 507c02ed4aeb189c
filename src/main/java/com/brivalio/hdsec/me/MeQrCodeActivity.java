/*
 * Full-screen QR code that encodes the stored user id as JSON, animated in from and back out to a
 * rectangle given by intent extras. The SmoothImageView transforms in as the screen is created. A
 * tap or a back press transforms it out and finishes the activity only when the listener reports
 * status 2, and onPause turns off the default exit animation when the activity is finishing.
 */
package com.brivalio.hdsec.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.PrefStore;

public class MeQrCodeActivity extends BaseActivity {
	SmoothImageView qrImageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each position and size extra defaults to 0 if missing.
		locationX = getIntent().getIntExtra("locationX", 0);
		locationY = getIntent().getIntExtra("locationY", 0);
		width = getIntent().getIntExtra("width", 0);
		height = getIntent().getIntExtra("height", 0);
		// Encodes {"userId":"<stored id>"} into a 600-pixel bitmap on the calling thread.
		qrBitmap = cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.syncEncodeQRCode("{\"userId\":\"" + PrefStore.getInstance().get("key_userid") + "\"}", 600);
		qrImageView = new SmoothImageView(this);
		qrImageView.setOriginalInfo(width, height, locationX, locationY);
		qrImageView.transformIn();
		qrImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		qrImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		qrImageView.setImageBitmap(qrBitmap);
		setContentView(qrImageView);
		qrImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qrImageView.setOnTransformListener(new SmoothImageView.OnTransformListener() {
					@Override
					public void onTransformComplete(int status) {
						// The activity finishes only when the transform reports status 2.
						if (status == 2) {
							finish();
						}
					}
				});
				qrImageView.transformOut();
			}
		});
	}

	Bitmap qrBitmap = null;
	private int locationX;
	private int locationY;
	private int width;
	private int height;

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			// Zero animations keep a system transition from playing after the transform-out.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onBackPressed() {
		qrImageView.setOnTransformListener(new SmoothImageView.OnTransformListener() {
			@Override
			public void onTransformComplete(int status) {
				if (status == 2) {
					finish();
				}
			}
		});
		qrImageView.transformOut();
	}
}

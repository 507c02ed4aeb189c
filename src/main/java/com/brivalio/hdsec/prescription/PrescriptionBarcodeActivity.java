/*
 * Shows a barcode for the string passed in the launching intent's "code" extra. onCreate reads the
 * extra and calls showBarcode, which shows a loading indicator, encodes the bitmap off the main
 * thread, puts it into iv and hides the indicator when encoding ends or fails. onResume keeps the
 * screen in landscape.
 */
package com.brivalio.hdsec.prescription;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.DisplayUtil;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 描述：显示条形码
 */

public class PrescriptionBarcodeActivity extends BaseActivity {

    @BindView(R.id.iv)
    ImageView iv;

    /**
     * Holds the intent's "code" extra, which is the text that gets encoded; it is null if the
     * extra is missing.
     */
    private String code;

    /**
     * 条形码生成
     */
    public void showBarcode(String orderNum) {
        showLoading();
        // Encoding runs on an io thread and the bitmap is delivered on the main thread, where iv
        // may be changed. The barcode is as wide as the screen and as tall as the screen height
        // less 100dp, with 25dp passed as the encoder's last argument.
        Observable.create((Observable.OnSubscribe<Bitmap>) subscriber -> {
            subscriber.onNext(cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.syncEncodeBarcode(orderNum,
                    DisplayUtil.getScreenWidth(PrescriptionBarcodeActivity.this),
                    DisplayUtil.getScreenHeight(PrescriptionBarcodeActivity.this) - DisplayUtil.dp2px(100.0F), DisplayUtil.dp2px(25.0F)));
            subscriber.onCompleted();

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    // On failure the loading indicator is still dismissed, and iv keeps whatever
                    // it showed before.
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        iv.setImageBitmap(bitmap);
                    }

                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat_bar_code);
        code = getIntent().getStringExtra("code");
        showBarcode(PrescriptionBarcodeActivity.this.code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; the check skips the request when
        // landscape is already set.
        if (this.getRequestedOrientation() != 0) {
            this.setRequestedOrientation(0);
        }
    }
}

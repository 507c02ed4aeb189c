/*
 * Runs a camera scanner that reads QR codes or one-dimensional barcodes and routes each decoded
 * text. When opened with the fromLogin or needResult extra, it hands the text back to the caller
 * as a "result" extra and finishes. Otherwise the text is dispatched by its form: login prefixes
 * open ScanLoginActivity, integer strings are looked up as product barcodes, http links open in a
 * viewer, and anything else is toasted. The camera runs between onStart and onStop, and the album
 * menu picks and crops an image whose temp file is decoded on an IO thread. A static reference to
 * the live screen lets closeScanner finish it from elsewhere.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.query.SingleProductDetailActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.ImageFileHelper;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

    @BindView(R.id.zbarview)
    ZBarView mZBarView;
    @BindView(R.id.iv_light)
    ImageView ivLight;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.tv1)
    TextView tv1;

    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.tv2)
    TextView tv2;
    /**
     * Torch state toggled by the iv_light button; it starts false because the camera opens with
     * the flash off.
     */
    private boolean flashOn = false;
    private boolean fromLogin = false;
    private boolean needResult = false;
    /**
     * When set by the caller, onStart switches the frame to barcode style before every spot start,
     * including restarts after the screen returns to view.
     */
    private boolean isBarcode = false;

    /**
     * Points at the most recently created scanner so the static closeScanner can finish it;
     * onDestroy clears it only if it still points at this activity, so an older screen being
     * destroyed does not erase a newer one's reference.
     */
    private static ScanActivity instance;
    /**
     * Kept so onDestroy can unsubscribe a pending barcode lookup, which stops its callbacks from
     * opening dialogs or activities after the screen is gone.
     */
    private Subscription barcodeSubscription;

    @OnClick({R.id.qr_tab_view, R.id.bar_tab_view, R.id.iv_light})
    public void onClick(View v) {
        // Each tab changes the frame style and decoder type, restarts spotting so the new type
        // applies, then swaps the highlighted icon and theme-coloured text between the two tabs.
        switch (v.getId()) {
            case R.id.qr_tab_view:
                mZBarView.changeToScanQRCodeStyle();
                mZBarView.setType(BarcodeType.TWO_DIMENSION, null);
                mZBarView.startSpot();

                iv1.setImageResource(R.drawable.qrcode_image_selected);
                tv1.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                iv2.setImageResource(R.drawable.barcode_image);
                tv2.setTextColor(Color.WHITE);
                break;
            case R.id.bar_tab_view:
                mZBarView.changeToScanBarcodeStyle();
                mZBarView.setType(BarcodeType.ONE_DIMENSION, null);
                mZBarView.startSpot();

                iv1.setImageResource(R.drawable.qrcode_image);
                tv1.setTextColor(Color.WHITE);
                iv2.setImageResource(R.drawable.barcode_image_selected);
                tv2.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                break;
            case R.id.iv_light:
                flashOn = !flashOn;
                if (flashOn) {
                    mZBarView.openFlashlight();
                    ivLight.setImageResource(R.drawable.ic_quick_move_left);
                } else {
                    ivLight.setImageResource(R.drawable.ic_quick_move_right);
                    mZBarView.closeFlashlight();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        setTitleText("扫一扫");

        fromLogin = getIntent().getBooleanExtra("fromLogin", false);
        needResult = getIntent().getBooleanExtra("needResult", false);
        isBarcode = getIntent().getBooleanExtra("isBarcode", false);

        // Callers that want a result get no album menu, since an image decoded from the album is
        // only toasted and never returned.
        if (fromLogin || needResult) {
            findViewById(R.id.menu_area).setVisibility(View.GONE);
        } else {
            findViewById(R.id.menu_area).setVisibility(View.VISIBLE);
            showMenuText("相册");
        }

        mZBarView.setDelegate(this);

        Resources resources = getResources();
        // Pads the root view by the system status and navigation bar heights so the scan frame
        // sits between the bars.
        int statusBarHeight = resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android"));
        int navigationBarHeight = resources.getDimensionPixelSize(
                resources.getIdentifier("navigation_bar_height", "dimen", "android"));
        rootView.setPadding(0, statusBarHeight, 0, navigationBarHeight);

        instance=this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mZBarView.onDestroy();
        if (barcodeSubscription != null) {
            barcodeSubscription.unsubscribe();
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is opened here and released in onStop, so it is held only while the screen is
        // visible; startSpot comes after any style change so scanning begins with the chosen
        // layout.
        mZBarView.startCamera();
        if (isBarcode) {
            mZBarView.changeToScanBarcodeStyle();
        }
        mZBarView.startSpot();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mZBarView.stopCamera();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibrates on every decode, including an empty one.
        vibrate();

        if (fromLogin || needResult) {
            // An empty result shows a toast and finishes without setResult, so the caller receives
            // the default RESULT_CANCELED; a non-empty one returns RESULT_OK with the text.
            if (result.equals("")) {
                Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            } else {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                resultIntent.putExtras(bundle);
                this.setResult(RESULT_OK, resultIntent);
            }
            finish();
            return;
        }

        if (CommonUtils.isEmptyOrNull(result)) {
            return;
        }
        // Prefixes are tested before the integer check, so "uuid:abc" becomes startLogin("abc",
        // 0); replace removes every occurrence of the prefix text, not only the leading one.
        if (result.startsWith("uuid:")) {
            startLogin(result.replace("uuid:", ""), 0);
        } else if (result.startsWith("prescriptionLogin:")) {
            startLogin(result.replace("prescriptionLogin:", ""), 1);
        } else if (CommonUtils.isInteger(result)) {
            queryBarcode(result);
        } else if (result.startsWith("http")) {
            Uri uri = Uri.parse(result);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            toast(result);
        }
    }

    /**
     * Type 0 (a uuid code) opens ScanLoginActivity only after the asynchronous admin check
     * succeeds, otherwise it shows an alert; type 1 (prescription login) opens it directly. Both
     * pass the uuid and type extras.
     */
    private void startLogin(String uuid, int type) {
        if(type == 0){
            CommonUtils.checkAdminStatus(isAdmin -> {
                if(isAdmin){
                    Intent intent = new Intent(ScanActivity.this, ScanLoginActivity.class);
                    intent.putExtra("uuid", uuid);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }else{
                    alert("当前用户不是管理员，无法登录企业后台！");
                }
            });
        }else{
            Intent intent = new Intent(ScanActivity.this, ScanLoginActivity.class);
            intent.putExtra("uuid", uuid);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Fixed 200 ms vibration.
        vibrator.vibrate(200);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Only the dark case shows a hint; a change back to bright is ignored.
        if (isDark) {
            toast("环境过暗，请打开闪光灯");
        }

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        toast("打开相机出错");
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        ImageFileHelper.pickImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example from a cancelled picker, ends here without decoding.
        if (data == null) {
            return;
        }
        // Two steps: the pick result's image uri goes to the cropper, and any other request code
        // that carries data is treated as the crop result, whose output in
        // ImageFileHelper.tempFile is then decoded.
        if (requestCode == ImageFileHelper.pickRequestCode) {
            Uri uri = data.getData();
            ImageFileHelper.cropImage(this, uri);
        } else {

            showLoading();

            // 在后台线程识别图片中的二维码
            Observable.create((Observable.OnSubscribe<String>) subscriber -> {
                // Decoding runs on the IO scheduler; a null result becomes onError so the failure
                // toast shows, and observeOn moves both callbacks to the main thread for UI work.
                String result = QRCodeDecoder.syncDecodeQRCode(ImageFileHelper.tempFile.getAbsolutePath());
                if (result == null) {
                    subscriber.onError(new Throwable(""));
                } else {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                            Toast.makeText(getApplicationContext(), "二维码识别失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(String result) {
                            dismissLoading();
                            // Album results are only toasted, not routed like camera results.
                            toast(result);
                        }
                    });

        }

    }

    /**
     * Static hook for other screens to close the scanner; it does nothing when no instance is
     * alive.
     */
    public static void closeScanner(){
        if (instance != null) {
            instance.finish();
        }
    }

    private void queryBarcode(String barcode) {
        // The table query runs on the IO scheduler; an empty table or an empty first cell is
        // treated as an unknown barcode and ends in the "scan a valid barcode" dialog.
        barcodeSubscription = Observable.create((Observable.OnSubscribe<String[][]>) subscriber -> {
            AjaxParams params = new AjaxParams();
            params.put("input", barcode);
            String[][] result = new ApiClient<>().queryTable("mdseBarCode", params);
            if (CommonUtils.isEmptyArray(result) || CommonUtils.isEmptyOrNull(result[0][0])) {
                subscriber.onError(new Throwable(""));
            } else {
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String[][]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        new HdsecDialog(ScanActivity.this).showMessageDialog("提示", (CharSequence) "请扫描正确的条形码", v -> {
                        });
                    }

                    @Override
                    public void onNext(String[][] result) {
                        List<List<String>> data = CommonUtils.toNestedList(result);
                        Intent intent = new Intent(ScanActivity.this, SingleProductDetailActivity.class);
                        // The first cell of the first row is passed as the wareid for the product
                        // detail screen.
                        intent.putExtra("wareid", data.get(0).get(0));
                        startActivity(intent);
                    }
                });
    }

}

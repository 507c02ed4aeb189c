// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode): the scanner view. There is no camera
// here: the view keeps the scan state the screen sets and reports nothing until a result is handed
// in through onScanResult (a picked image, a test).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected BarcodeType mBarcodeType = BarcodeType.ALL;
    protected boolean mCameraOpen;
    protected boolean mSpotting;
    protected boolean mFlashlightOn;
    protected boolean mBarcodeStyle;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setType(BarcodeType barcodeType, Map<?, ?> hintMap) {
        mBarcodeType = barcodeType == null ? BarcodeType.ALL : barcodeType;
    }

    public void startCamera() {
        mCameraOpen = true;
    }

    public void stopCamera() {
        mSpotting = false;
        mCameraOpen = false;
        mFlashlightOn = false;
    }

    public void startSpot() {
        if (!mCameraOpen) {
            startCamera();
        }
        mSpotting = true;
    }

    public void changeToScanQRCodeStyle() {
        mBarcodeStyle = false;
        invalidate();
    }

    public void changeToScanBarcodeStyle() {
        mBarcodeStyle = true;
        invalidate();
    }

    public void openFlashlight() {
        mFlashlightOn = true;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Hands a decoded text to the delegate while spotting; scanning stops as after a real hit. */
    public void onScanResult(String result) {
        if (mSpotting && mDelegate != null) {
            mSpotting = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }
}

/*
 * Builds a company login QR code and shows it with the company name. onCreate picks the company
 * type and name from stored preferences and then calls getData. getData is also bound to the right
 * button to regenerate the code. The payload string and bitmap are built on an io thread, and the
 * bitmap is delivered to the main thread for the ImageView.
 */
package com.brivalio.hdsec.me;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.PrefStore;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class CompanyQRCodeActivity extends BaseActivity {

    @BindView(R.id.iv_qrcode)
    ImageView ivQRCode;

    @BindView(R.id.tv_name)
    TextView tvName;

    private String companyType = "";
    private String companyName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_company);

        // An "H2" flag selects the stored group name with type H2. Any other value, including a
        // missing one, falls back to H1 and the company name.
        if ("H2".equals(PrefStore.getInstance().get("isH2"))){
            companyType = "H2";
            companyName = PrefStore.getInstance().get("key_bloc_name");
        }else {
            companyType = "H1";
            companyName = PrefStore.getInstance().get("key_companyname");
        }
        tvName.setText("扫描配置码登录：" + companyName);

        getData();
    }


    @OnClick(R.id.ibtn_right)
    public void getData(){
        showLoading();
        Observable.create((Observable.OnSubscribe<Bitmap>) subscriber -> {
                StringBuffer str = new StringBuffer();
                // The payload is five space-separated fields: type, server URL, verify code,
                // current time as yyyyMMddHHmmss, and company name. Each generation therefore
                // carries a fresh timestamp.
                str.append(String.format("%s %s %s %s %s", companyType, PrefStore.getInstance().get("key_server_url"), PrefStore.getInstance().get("key_verify_code"), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())), companyName));
                String grcodeContent = "";
                try {
                    // The text is encoded as GBK bytes, then Base64 with NO_WRAP so no line breaks
                    // enter the QR content. A missing GBK charset is rethrown as AssertionError.
                    grcodeContent = (new String(Base64.encode(str.toString().getBytes("gbk"), Base64.NO_WRAP)));
                }
                catch (UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
                grcodeContent = "87654321" + grcodeContent;


                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_qr_icon);
                // The QR code is rendered 200dp wide in black, with the app icon as a centre logo.
                Bitmap bm = cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.syncEncodeQRCode(grcodeContent, DisplayUtil.dp2px(200.0F), Color.BLACK
                        , logo);
                subscriber.onNext(bm);
                subscriber.onCompleted();

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        ivQRCode.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }
                });
    }
}

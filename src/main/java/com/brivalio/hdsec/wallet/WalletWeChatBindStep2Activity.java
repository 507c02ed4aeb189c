/*
 * Runs the second step of binding a WeChat account to the wallet: the user enters a six-digit
 * code, which is posted with the stored customer and user ids to a bind endpoint. A long press on
 * the official-account image offers to save it to the photo gallery. Closing the screen is gated
 * by the bindSucceeded flag, which a successful bind or a confirmed exit dialog sets before
 * calling finish() again. A text watcher cuts a six-digit code out of longer pasted text.
 */
package com.brivalio.hdsec.wallet;

import net.tsz.afinal.http.AjaxParams;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WalletWeChatBindStep2Activity extends BaseActivity {
    @BindView(R.id.et_code)
    EditText etCode;

    /**
     * Gates finish(): while false, leaving only shows a confirmation dialog. It is set just before
     * a re-entrant finish() call and cleared after super.finish().
     */
    private boolean bindSucceeded=false;


    /**
     * Shows a confirmation dialog and returns true at once to consume the long press. The image is
     * saved only if the user answers yes.
     */
    @OnLongClick(R.id.img_wallet_gzh)
    public boolean saveQrcode(){

        new HdsecDialog(this).showDialogWithButtons("提示","是否保存此图片到你的手机？","是","否",
                new HdsecDialog.ResultListener() {
                    @Override
                    public void onClick(boolean isOK) {
                        if(isOK){
                            try {
                                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.wallet_weixin_gzh, null);
                                int w = drawable.getIntrinsicWidth();
                                int h = drawable.getIntrinsicHeight();
                                // Non-opaque drawables get ARGB_8888 so transparency survives.
                                // Opaque ones use RGB_565, which needs half the memory per pixel.
                                Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                // The bounds must match the bitmap size, or the drawable draws
                                // into whatever bounds it already holds, which may not fill the
                                // bitmap.
                                drawable.setBounds(0, 0, w, h);
                                drawable.draw(canvas);
                                // insertImage returns the new image's URI as a string, or null
                                // when the insert fails. Both the title and the description are
                                // left empty.
                                String url= MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
                                if(!CommonUtils.isEmptyOrNull(url)){
                                    toast("已保存至相册");
                                }else{
                                    toast("图片保存失败，请在微信搜索【示例小助手】公众中号并关注！");
                                }
                            } catch (Exception e) {
                                toast("图片保存失败，请在微信搜索【示例小助手】公众中号并关注！");
                            }
                        }
                    }
                });

        return true;
    }


    @Override
    public void finish() {
        if(bindSucceeded){
            super.finish();
            bindSucceeded=false;
        }else{
            // Answering yes sets the flag and calls finish() again, which then takes the first
            // branch. Answering no leaves the activity open.
            new HdsecDialog(this).showDialogWithButtons("温馨提示",
                    "您正在进行微信绑定，返回后将重新操作，是否继续？ ","是","否", new HdsecDialog.ResultListener() {
                        @Override
                        public void onClick(boolean isOK) {
                            if(isOK){
                                bindSucceeded=true;
                                finish();
                            }
                        }
                    });
        }
    }

    @OnClick(R.id.btn_submit)
    public void submit(){

        final String code = etCode.getText().toString();

        // Both checks must pass. For example, "12345" is rejected by the length check even though
        // it is all digits.
        if(!CommonUtils.isInteger(code) || code.length()!=6) {
            toast("请输入6位数字验证码");
            return;
        }

        // Both callbacks below call dismissLoading, so the spinner is cleared whatever the
        // outcome.
        showLoading();
        AjaxParams params=new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId",PrefStore.getInstance().get("key_userid"));
        params.put("verifyCode",code);

        ApiClient apiClient=new ApiClient<>();
        apiClient.postWithCallback("http://api.example:8080/app/api/bindWeixinEx", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 result) {
                dismissLoading();
                toast("绑定成功");
                // The flag is set before finish() so the exit confirmation dialog is skipped.
                bindSucceeded=true;
                finish();
            }

            @Override
            public void onError(String retCode,String retMsg) {
                dismissLoading();
                // For return code "100" the server's own message is shown as is. Any other code
                // gets a generic retry message.
                if("100".equals(retCode)){
                    toast(retMsg);
                }else{
                    toast("绑定失败，请重试");
                }

            }
        },BaseResult2.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_wechat_bind_step2);
        setTitleText("绑定微信");

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code=s.toString();
                // A pasted message longer than the code: pick out the first six digits
                if(code.length()>6 && !CommonUtils.isInteger(code)){
                    // For example, pasting "code 482913 valid" finds "482913". Calling setText
                    // fires this listener again, but six digits pass the check above, so it does
                    // not loop.
                    Pattern pattern = Pattern.compile("\\d{6}");
                    Matcher matcher = pattern.matcher(code);
                    if(matcher.find()){
                        code=matcher.group();
                        etCode.setText(code);
                        // setText does not keep the cursor position, so the cursor is moved to the
                        // end of the code.
                        etCode.setSelection(code.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}

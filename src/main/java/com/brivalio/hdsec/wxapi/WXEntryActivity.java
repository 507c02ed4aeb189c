package com.brivalio.hdsec.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivalio.hdsec.bean.WeChatRxBean;
import com.brivalio.hdsec.cache.ObjectStore;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen: WeChat opens it with the result of the sign-in that
 * WalletWithdrawCashActivity sent (SendAuth.Req); the result goes on the ObjectStore bus as a
 * WeChatRxBean (the code, or the error message) for the withdrawal screen's listenWechatAuth.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
            ObjectStore.getInstance().add(new WeChatRxBean(ok ? ((SendAuth.Resp) resp).code : null,
                    ok ? null : resp.errStr));
        }
        finish();
    }
}

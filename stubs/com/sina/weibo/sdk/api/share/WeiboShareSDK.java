// Stand-in for Weibo SDK com.sina.weibo.sdk.api.share.WeiboShareSDK: sharing needs the Weibo app;
// without it registering and sending fail. A response arrives as intent extras
// (_weibo_resp_errcode, _weibo_resp_errstr, _weibo_transaction) and is handed to the handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp() {
                return appKey != null && isWeiboAppInstalled();
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
                response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                response.transaction = intent.getStringExtra("_weibo_transaction");
                handler.onResponse(response);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                // Opens nothing: it only returns whether a request is given and registerApp
                // succeeds, where the real SDK starts the Weibo app's share screen.
                return request != null && registerApp();
            }
        };
    }
}

/*
 * Shows a bottom popup menu for sharing a link with a title and summary to QQ, QZone, a WeChat
 * chat or the WeChat timeline. One of the showShareMenu methods must run first: it stores the
 * context and texts, fills in defaults, creates the SDK clients and the popup, and the share
 * methods then read those fields. The menu view and popup are built once per helper and reused,
 * while the Tencent client is static and shared by every helper. A click on a share entry starts
 * that share and then closes the menu.
 */
package com.brivalio.hdsec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivalio.hdsec.base.BaseActivity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.share.ThreadManager;
import com.tencent.tauth.Tencent;
import com.brivalio.hdsec.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    /**
     * Static, so it is created once by the first showShareMenu call and reused across helpers;
     * both QQ share paths do nothing while it is still null.
     */
    public static Tencent tencent;

    private Context context;
    /**
     * Replaced on every showShareMenu call, whereas title and shareUrl keep their values between
     * calls until a method sets them again.
     */
    private String summary;
    private String shareUrl;
    private String title;

    private View contentView;
    private PopupWindow popupWindow;

    private IWeiboShareAPI weiboApi;
    private IWXAPI wxApi;

    /**
     * One listener serves every menu item. A tap on the menu container returns without closing;
     * the copy and cancel items match no case and only close the menu.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_share_menu:
                    // 点击菜单本身不关闭弹窗
                    return;
                case R.id.ll_share_qq:
                    ShareHelper.this.shareToQQ();
                    break;
                case R.id.ll_share_qzone:
                    ShareHelper.this.shareToQZone();
                    break;
                case R.id.ll_share_wx:
                    shareToWeChat(false);
                    break;
                case R.id.ll_share_pyq:
                    shareToWeChat(true);
                    break;
                default:
                    break;
            }
            dismiss();
        }
    };

    /**
     * 分享到QQ好友
     */
    public void shareToQQ() {
        final Bundle params = new Bundle();
        // These keys are the ones passed to Tencent.shareToQQ, and their values are handed over
        // unchanged.
        params.putString("title", title);
        params.putString("targetUrl", shareUrl);
        params.putString("summary", summary);
        params.putString("appName", context.getString(R.string.app_name));
        params.putInt("req_type", 1);
        params.putInt("cflag", 2);

        // 先把分享用的图片保存到本地
        InputStream imageInputStream = context.getResources().openRawResource(R.raw.logo_to_qq);
        String baseSavePath = Environment.getExternalStorageDirectory().getPath() + "/hdsec/";
        FileManager.getInstance().saveStream(baseSavePath, "logo_to_qq.jpg", imageInputStream);
        params.putString("imageUrl", baseSavePath + "logo_to_qq.jpg");

        // Posting to the SDK's main handler runs the share on the UI thread; the cast requires the
        // stored context to be a BaseActivity, else a ClassCastException is thrown there.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQQ((BaseActivity) context, params, null);
                }
            }
        });

    }

    /**
     * 分享到QQ空间
     */
    public void shareToQZone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", shareUrl);
        // QZone takes the image as a list of paths; here it always holds the single saved logo
        // path.
        ArrayList<String> imageUrls = new ArrayList<>();

        // 先把分享用的图片保存到本地
        InputStream imageInputStream = context.getResources().openRawResource(R.raw.logo_to_qq);
        String baseSavePath = Environment.getExternalStorageDirectory().getPath() + "/hdsec/";
        FileManager.getInstance().saveStream(baseSavePath, "logo_to_qq.jpg", imageInputStream);
        imageUrls.add(baseSavePath + "logo_to_qq.jpg");

        params.putStringArrayList("imageUrl", imageUrls);

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQzone((BaseActivity) context, params, null);
                }
            }
        });

    }

    /**
     * 显示分享菜单，title、summary、shareUrl 为空时使用默认值
     * @param context
     * @param summary
     */
    public void showShareMenu(Context context, String summary) {
        this.context = context;
        this.summary = summary;
        // Title falls back to the app name only when it is empty, and since the field persists, a
        // title set by an earlier call is reused.
        if (CommonUtils.isEmptyOrNull(title)) {
            title = this.context.getString(R.string.app_name);
        }
        if (CommonUtils.isEmptyOrNull(summary)) {
            this.summary = this.context.getString(R.string.appInfoDesc);
        }
        if (CommonUtils.isEmptyOrNull(shareUrl)) {
            shareUrl = "http://server.example:8080/hdsec/appset/toAppSet";
        }

        // A Weibo client is created and registered on every show, not just the first.
        weiboApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();

        // Created only on the first show, using that call's context.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.context);
        }
        // The view is inflated once, with the first context passed in, and later calls reuse it
        // and its listeners.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.core_share_menu, null);
                // 分享QQ
            contentView.findViewById(R.id.ll_share_qq).setOnClickListener(clickListener);
            contentView.findViewById(R.id.ll_share_qzone).setOnClickListener(clickListener);
            contentView.findViewById(R.id.ll_share_wx).setOnClickListener(clickListener);
            contentView.findViewById(R.id.ll_share_pyq).setOnClickListener(clickListener);

            contentView.findViewById(R.id.tv_share_copy).setOnClickListener(clickListener);
            contentView.findViewById(R.id.ll_share_cancel).setOnClickListener(clickListener);
            contentView.findViewById(R.id.ll_share_menu).setOnClickListener(clickListener);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Shown full-size, anchored to the bottom of the window.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 指定分享链接
     * @param context
     * @param summary
     * @param shareUrl
     */
    public void showShareMenuWithUrl(Context context, String summary, String shareUrl) {
        // Set before showShareMenu so that its default check sees it; an empty value still falls
        // back to the default link.
        this.shareUrl = shareUrl;
        showShareMenu(context, summary);
    }

    /**
     * title和summary拆分开
     * @param context
     * @param title
     * @param summary
     * @param shareUrl
     */
    public void showShareMenuWithTitle(Context context, String title, String summary, String shareUrl) {
        this.shareUrl = shareUrl;
        this.title = title;
        showShareMenu(context, summary);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    public void shareToWeChat(boolean pyq) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        // The install check comes before registration, so without the app the user gets a dialog
        // and nothing is registered or sent.
        if (!isWeChatInstalled(context)) {
            new HdsecDialog(context).showMessageDialog("提示", (CharSequence) "亲，您当前还未安装微信哦！", (HdsecDialog.ResultListener) null);
            return;
        }
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // 初始化一个WXWebpageObject对象，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // For the timeline the title carries the summary, e.g. title "Report" and summary "Q3"
        // give "Report，Q3"; if the title is just the app name, the summary alone is used.
        if (pyq) {
            //朋友圈优化发送内容
            msg.title = context.getString(R.string.app_name).equals(title) ? summary : (title + "，" + summary);
            msg.description = title;
        } else {
            msg.title = title;
            msg.description = summary;
        }
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        // The thumbnail is the app logo resource converted to PNG bytes.
        msg.thumbData = CommonUtils.bitmapToPngBytes(thumb, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Chat is the default scene; pyq switches it to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if (pyq) {
            // pyq
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * Scans every installed package for an exact name match and returns false when the list is
     * null or holds no match.
     */
    public static boolean isWeChatInstalled(Context context) {
        boolean isInstalled = false;
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }
}

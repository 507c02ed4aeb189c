// Stand-in for the helper library's helper.share.weibo.WeiboShareHelper (not served): sends the
// app's share text as a Weibo text message through the given Weibo API.
package helper.share.weibo;

import android.app.Activity;

import com.brivalio.hdsec.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

public class WeiboShareHelper {

    /** The app's share summary and download link, as the other share channels send them. */
    public static boolean share(Activity activity, IWeiboShareAPI api) {
        TextObject text = new TextObject();
        text.text = activity.getString(R.string.appInfoDesc) + activity.getString(R.string.appDownloadUrl);
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        return api.sendRequest(activity, request);
    }
}

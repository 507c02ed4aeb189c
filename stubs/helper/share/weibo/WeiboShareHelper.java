// Stand-in for the helper library's helper.share.weibo.WeiboShareHelper (not served): sends the
// app's share text as a Weibo text message through the given Weibo API.
package helper.share.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

public class WeiboShareHelper {

    /** String 2131820575 (share summary) and 2131820574 (app link), as the other share channels use. */
    public static boolean share(Activity activity, IWeiboShareAPI api) {
        TextObject text = new TextObject();
        text.text = activity.getString(2131820575) + activity.getString(2131820574);
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        return api.sendRequest(activity, request);
    }
}

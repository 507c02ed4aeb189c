/*
 * Watches SMS changes and, when the newest inbox message carries a fixed bracketed tag, sends its
 * first three- or four-digit run to the handler given at construction, with messageWhat as the
 * message's what value.
 */
package com.brivalio.hdsec.base.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {
    private Context context;
    private Handler handler;
    /**
     * Static and shared by every instance, so receivers of the code must match on this value.
     */
    public static int messageWhat = 1;

    public SmsObserver(Context ctx, Handler handler) {
        super(handler);
        this.context = ctx;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Log.d("main", "SMS has changed!");
        Log.d("main", uri.toString());
        // Notifications for the raw table are skipped, so only other change URIs trigger an inbox
        // read.
        if (uri.toString().equals("content://sms/raw")) {
            return;
        }
        extractSmsCode();
    }

    /**
     * 解析验证码
     */
    private void extractSmsCode() {
        Uri inboxUri = Uri.parse("content://sms/inbox");
        // Sorted by date descending, so moveToFirst reaches only the newest message and an older
        // tagged message is never examined.
        Cursor cursor = context.getContentResolver().query(inboxUri, null, null,
                null, "date desc");
        if (cursor != null) {
            if (cursor.moveToFirst()) { // must check the result to prevent exception
                String smsBody = cursor.getString(cursor.getColumnIndex("body"));
                if(smsBody.contains("【药店小蜜】")){
                    String verifyCode = "";
                    // Greedy and unanchored, so a body holding 123456 yields 1234.
                    Pattern pattern = Pattern.compile("\\d{3,4}");
                    Matcher matcher = pattern.matcher(smsBody);
                    if (matcher.find()) {
                        verifyCode = matcher.group(0);
                        handler.obtainMessage(messageWhat, verifyCode).sendToTarget();
                    }
                }
            }
            cursor.close();
        }
    }
}

/*
 * Keeps one static loading dialog, which show creates and displays and dismiss closes.
 */
package com.brivalio.main.common.util;

import android.app.Activity;
import android.content.Context;

import com.brivalio.hdsec.utils.MyLoadingDialog;

public class CircleProgress {
    private static MyLoadingDialog myLoadingDialog;
    @Deprecated
    public static void show(Context context) {
        myLoadingDialog = new MyLoadingDialog(context);
        myLoadingDialog.show();
    }
    @Deprecated
    public static void dismiss(Context context) {
        // The cast requires the context to be an Activity; while it is finishing nothing happens,
        // otherwise the dialog is closed and the reference cleared.
        if(myLoadingDialog != null && !((Activity)context).isFinishing()){
            myLoadingDialog.dismiss();
            myLoadingDialog = null;
        }
    }
}

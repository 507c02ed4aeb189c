package com.brivalio.main.common.util;

import android.app.Activity;
import android.content.Context;

import com.brivalio.hdsec.utils.MyLoadingDialog;

public class CircleProgress {
    /**
     * Only one dialog is held; calling show twice dismisses the first dialog, while its window is
     * still attached, before replacing the reference.
     */
    private static MyLoadingDialog myLoadingDialog;
    @Deprecated
    public static void show(Context context) {
        if(myLoadingDialog != null && myLoadingDialog.getWindow().getDecorView().isAttachedToWindow()){
            myLoadingDialog.dismiss();
        }
        myLoadingDialog = new MyLoadingDialog(context);
        myLoadingDialog.show();
    }
    @Deprecated
    public static void dismiss(Context context) {
        // The reference is released even while the activity is finishing; the dialog is dismissed
        // only while it is not, as a destroyed activity's window is gone. The context must be an
        // Activity or the cast throws.
        if(myLoadingDialog != null){
            if(!((Activity)context).isFinishing()){
                myLoadingDialog.dismiss();
            }
            myLoadingDialog = null;
        }
    }
}

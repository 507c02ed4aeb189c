package com.brivalio.hdsec.notification.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of the notification centre's ListViewCompat (kept on each NotificationItem).
 */
public class SlideView extends LinearLayout {

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.brivalio.hdsec.notification.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The notification centre's message list: a ListView whose rows can hold a SlideView.
 */
public class ListViewCompat extends ListView {

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

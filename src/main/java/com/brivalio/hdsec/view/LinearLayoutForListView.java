/*
 * A LinearLayout subclass that adds no behaviour: its three constructors only pass their arguments
 * to the matching LinearLayout constructors.
 */
package com.brivalio.hdsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {
    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

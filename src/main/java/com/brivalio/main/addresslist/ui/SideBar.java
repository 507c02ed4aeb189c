package com.brivalio.main.addresslist.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.brivalio.hdsec.contacts.SideAlphabetBar;

/** The address list's index bar: the contacts' SideAlphabetBar (its letters, hint view and listener) under the name these screens use. */
public class SideBar extends SideAlphabetBar {

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A dialog listener that, on either button, moves the phone input cursor to the end of the number
 * that the failed check used.
 */
package com.brivalio.hdsec.me;

import com.brivalio.hdsec.util.HdsecDialog;

class SelectionResetCallback implements HdsecDialog.ResultListener {
    final BindPhoneResultCallback parent;
    SelectionResetCallback(BindPhoneResultCallback parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(boolean confirmOrCancel) {
        parent.activity.etPhone.setSelection(parent.phone.length());
    }
}

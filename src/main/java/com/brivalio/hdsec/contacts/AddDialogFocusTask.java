/*
 * Shows the soft keyboard for the et_content field inside the given view once a Timer fires this
 * task, using the input method service of the held activity.
 */
package com.brivalio.hdsec.contacts;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivalio.hdsec.R;

import java.util.TimerTask;

class AddDialogFocusTask extends TimerTask {


    final ContactGroupActivity activity;
    final View view;

    AddDialogFocusTask(ContactGroupActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }


    @Override
    public void run() {
        InputMethodManager inputManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // et_content is looked up only when the task runs, so it must exist in the view's
        // hierarchy by then; flags 0 request a plain, non-forced show.
        inputManager.showSoftInput(view.findViewById(R.id.et_content), 0);
    }
}

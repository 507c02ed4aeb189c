/*
 * Shows the registration notes passed in the launching intent under the "org_note" extra, rendered
 * as HTML into one text view.
 */
package com.brivalio.hdsec.train;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

/**
 * 报名须知
 */
public class RegistrationKnowActivity extends BaseActivity {

    private TextView noteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainregistration_know);
        setTitleText("报名须知");

        noteView = findViewById(R.id.tv_noteString);
        // A null, empty or whitespace-only extra leaves the text view with whatever the layout
        // already gives it.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(getIntent().getStringExtra("org_note"))) {
            noteView.setText(Html.fromHtml(getIntent().getStringExtra("org_note")));
        }
    }



}

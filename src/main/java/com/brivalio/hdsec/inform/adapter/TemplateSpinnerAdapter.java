package com.brivalio.hdsec.inform.adapter;

import com.brivalio.hdsec.checkOrder.adapter.SpinnerTypeAdapter;

/**
 * The notice templates' names in InformMainActivity's spinner.
 */
public class TemplateSpinnerAdapter extends SpinnerTypeAdapter {

    public TemplateSpinnerAdapter(String[] names) {
        super(names);
    }
}

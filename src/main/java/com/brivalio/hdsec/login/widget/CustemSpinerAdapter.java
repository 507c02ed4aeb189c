/*
 * Concrete AbstractSpinerAdapter that adds nothing; all behaviour comes from the base class.
 */
package com.brivalio.hdsec.login.widget;

import android.content.Context;

public class CustemSpinerAdapter extends AbstractSpinerAdapter {

	public CustemSpinerAdapter(Context context) {
		super(context);
	}

}

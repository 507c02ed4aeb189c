/*
 * Concrete AbstractSpinerAdapter with no additions; the base class does all the work.
 */
package com.brivalio.hdsec.login.widget;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}

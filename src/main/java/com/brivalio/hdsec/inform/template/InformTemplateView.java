/*
 * Wraps a form helper built over this view's inflated layout, forwards refreshes, user selections
 * and the publish flag to it, and checks the layout's fields for completeness.
 */
package com.brivalio.hdsec.inform.template;

import android.content.Context;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.EnterpriseItemBean;
import com.brivalio.hdsec.bean.EnterpriseListBean;
import com.brivalio.hdsec.view.BaseView;

import java.util.List;

public class InformTemplateView extends BaseView {

	protected InformTemplateForm templateHelper;

	public InformTemplateView(Context context, int nLayoutRes, EnterpriseListBean.DataBean dataBean, int screen) {
		super(context, nLayoutRes);
		// Built after the super call, because the helper needs dataView and the context that
		// BaseView sets up there.
		templateHelper = new InformTemplateForm(dataView, getContext(), screen, dataBean);
	}

	// True when the content, and the start time where the template has one, have text
	public boolean isFilled() {
		TextView time = findViewById(R.id.tv_time_start);
		// The layout must contain et_content, because only the start-time field is checked for
		// null before use.
		return ((TextView) findViewById(R.id.et_content)).length() > 0 && (time == null || time.length() > 0);
	}

	public void refresh() {
		templateHelper.submitForm(true, false);
	}

	public void setData(EnterpriseItemBean information) {
		templateHelper.loadSelectedUsers(information);
	}

	public void setEnable(boolean pEnable) {
		templateHelper.hasPublishPermission = pEnable;
	}

	public void setItems(List<String> pList) {
		templateHelper.setSelectedUsers(pList);
	}

}

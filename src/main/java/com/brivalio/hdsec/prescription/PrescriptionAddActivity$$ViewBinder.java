/*
 * Wires the prescription-entry screen's views into the activity's fields and routes clicks on the
 * next, back and submit buttons to its onClick. It returns an unbinder that undoes this. bind
 * looks up each view as required, so a layout missing any of these ids fails during binding. The
 * three clickable views are stored on the unbinder so unbind can detach their listeners before the
 * fields are nulled. unbind may run once, and a second call throws.
 */
package com.brivalio.hdsec.prescription;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class PrescriptionAddActivity$$ViewBinder<T extends PrescriptionAddActivity> implements ViewBinder<T> {

	@Override
	public Unbinder bind(Finder finder, final T target, Object source) {
		// The unbinder is created first so each clickable view can be recorded on it as it is
		// bound. createUnbinder is the hook a subclass can override to supply its own unbinder.
		BindingUnbinder<T> unbinder = createUnbinder(target);
		target.viewLine = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
		target.ivUser = finder.castView(finder.findRequiredView(source, R.id.iv_user, "field 'ivUser'"), R.id.iv_user, "field 'ivUser'");
		target.tvAddInfo = finder.castView(finder.findRequiredView(source, R.id.tv_add_info, "field 'tvAddInfo'"), R.id.tv_add_info, "field 'tvAddInfo'");
		target.llytContainer = finder.castView(finder.findRequiredView(source, R.id.llyt_container, "field 'llytContainer'"), R.id.llyt_container, "field 'llytContainer'");
		View view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
		target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
		unbinder.nextClickTarget = view;
		// DebouncingOnClickListener drops a click that arrives while an earlier one is still being
		// handled, so a rapid double tap reaches onClick once. All three buttons share one target
		// method, which tells them apart by view id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
		target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
		unbinder.backClickTarget = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
		target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
		unbinder.submitClickTarget = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		target.llytSubmit = finder.castView(finder.findRequiredView(source, R.id.llyt_submit, "field 'llytSubmit'"), R.id.llyt_submit, "field 'llytSubmit'");
		return unbinder;
	}
	
	protected BindingUnbinder<T> createUnbinder(T target) {
		return new BindingUnbinder<>(target);
	}

	protected static class BindingUnbinder<T extends com.brivalio.hdsec.prescription.PrescriptionAddActivity>
			implements Unbinder {
		private T boundActivity;
		View nextClickTarget;
		View backClickTarget;
		View submitClickTarget;

		protected BindingUnbinder(T target) {
			boundActivity = target;
		}

		@Override
		public final void unbind() {
			// boundActivity doubles as the bound flag. It is nulled after clearing, so a second
			// unbind call fails here instead of touching views that are already cleared.
			if (boundActivity == null) {
				throw new IllegalStateException("Bindings already cleared.");
			}
			clearFields(boundActivity);
			boundActivity = null;
		}

		protected void clearFields(T target) {
			target.viewLine = null;
			target.ivUser = null;
			target.tvAddInfo = null;
			target.llytContainer = null;
			// Listeners are removed through the views kept on the unbinder, because the activity's
			// button fields are nulled in this same pass.
			nextClickTarget.setOnClickListener(null);
			target.btnNext = null;
			backClickTarget.setOnClickListener(null);
			target.btnBack = null;
			submitClickTarget.setOnClickListener(null);
			target.btnSubmit = null;
			target.llytSubmit = null;
		}
	}
}

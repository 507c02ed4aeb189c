/*
 * Binds the seven view fields of LoginVerifyActivity, covering its two text lines, phone and code
 * inputs, send and submit buttons, and agreement checkbox. It returns an unbinder that releases
 * them. bind finds each id with an optional lookup, casts the view, and assigns the field. The
 * unbinder keeps the target until unbind nulls all seven fields, after which it drops the target
 * and rejects any further unbind.
 */
package com.brivalio.hdsec.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class LoginVerifyActivity$$ViewBinder<T extends LoginVerifyActivity> implements ViewBinder<T> {

	/**
	 * Protected factory, so a subclass can plug in its own unbinder.
	 */
	protected VerifyUnbinder<T> createUnbinder(T target) {
		return new VerifyUnbinder<T>(target);
	}

	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		final VerifyUnbinder<T> unbinder = createUnbinder(target);

		target.tvOne = finder.castView(finder.findOptionalView(source, R.id.tv_one, null), R.id.tv_one, "field 'tvOne'");
		target.tvTwo = finder.castView(finder.findOptionalView(source, R.id.tv_two, null), R.id.tv_two, "field 'tvTwo'");
		target.etPhone = finder.castView(finder.findOptionalView(source, R.id.et_phone, null), R.id.et_phone, "field 'etPhone'");
		target.etVerifyCode = finder.castView(finder.findOptionalView(source, R.id.et_verify_code, null), R.id.et_verify_code, "field 'etVerifyCode'");
		target.btnGetVerifyCode = finder.castView(finder.findOptionalView(source, R.id.btn_get_verify_code, null), R.id.btn_get_verify_code, "field 'btnGetVerifyCode'");
		target.btnSubmit = finder.castView(finder.findOptionalView(source, R.id.btn_submit, null), R.id.btn_submit, "field 'btnSubmit'");
		target.cbAgree = finder.castView(finder.findOptionalView(source, R.id.cb_agree, null), R.id.cb_agree, "field 'cbAgree'");

		return unbinder;
	}

	protected static class VerifyUnbinder<T extends LoginVerifyActivity> implements Unbinder {
		private T target;

		protected VerifyUnbinder(T target) {
			this.target = target;
		}

		protected void unbindFields(T target) {
			target.tvOne = null;
			target.tvTwo = null;
			target.etPhone = null;
			target.etVerifyCode = null;
			target.btnGetVerifyCode = null;
			target.btnSubmit = null;
			target.cbAgree = null;
		}

		@Override
		public final void unbind() {
			// target becomes null after the first unbind, so this check fires only on a repeated
			// call.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbindFields(target);
			target = null;
		}
	}
}

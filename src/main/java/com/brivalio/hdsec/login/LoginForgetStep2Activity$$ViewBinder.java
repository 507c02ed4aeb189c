/*
 * Binds the three view fields of LoginForgetStep2Activity from a view source and returns an
 * unbinder that clears them again. bind looks up each id with an optional lookup, casts the view
 * and assigns the matching field. The unbinder holds the target until unbind nulls those same
 * three fields. A second unbind call throws.
 */
package com.brivalio.hdsec.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class LoginForgetStep2Activity$$ViewBinder<T extends LoginForgetStep2Activity> implements ViewBinder<T> {

	/**
	 * Protected factory, so a subclass can supply its own unbinder while bind stays unchanged.
	 */
	protected ForgetStep2Unbinder<T> createUnbinder(T target) {
		return new ForgetStep2Unbinder<T>(target);
	}

	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		final ForgetStep2Unbinder<T> unbinder = createUnbinder(target);

		target.tvPhone = finder.castView(finder.findOptionalView(source, R.id.tv_phone, null), R.id.tv_phone, "field 'tvPhone'");
		target.etVerifyCode = finder.castView(finder.findOptionalView(source, R.id.et_verify_code, null), R.id.et_verify_code, "field 'etVerifyCode'");
		target.btnGetVerifyCode = finder.castView(finder.findOptionalView(source, R.id.btn_get_verify_code, null), R.id.btn_get_verify_code, "field 'btnGetVerifyCode'");

		return unbinder;
	}

	protected static class ForgetStep2Unbinder<T extends LoginForgetStep2Activity> implements Unbinder {
		private T target;

		protected ForgetStep2Unbinder(T target) {
			this.target = target;
		}

		protected void unbindFields(T target) {
			target.tvPhone = null;
			target.etVerifyCode = null;
			target.btnGetVerifyCode = null;
		}

		@Override
		public final void unbind() {
			// target is nulled after the fields are cleared, so unbind works once and any later
			// call fails this check.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbindFields(target);
			target = null;
		}
	}
}

/*
 * Binds the password, confirm-password and submit-button fields of LoginForgetStep3Activity and
 * returns an unbinder for them. Each id is found with an optional lookup, cast, and assigned. The
 * unbinder keeps the target until unbind sets those three fields back to null, and it refuses a
 * second call.
 */
package com.brivalio.hdsec.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class LoginForgetStep3Activity$$ViewBinder<T extends LoginForgetStep3Activity> implements ViewBinder<T> {

	/**
	 * Protected so a subclass can return a different unbinder without changing bind.
	 */
	protected ForgetStep3Unbinder<T> createUnbinder(T target) {
		return new ForgetStep3Unbinder<T>(target);
	}

	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		final ForgetStep3Unbinder<T> unbinder = createUnbinder(target);

		target.etPwd = finder.castView(finder.findOptionalView(source, R.id.et_pwd, null), R.id.et_pwd, "field 'etPwd'");
		target.etRePwd = finder.castView(finder.findOptionalView(source, R.id.et_re_pwd, null), R.id.et_re_pwd, "field 'etRePwd'");
		target.btnSubmit = finder.castView(finder.findOptionalView(source, R.id.btn_submit, null), R.id.btn_submit, "field 'btnSubmit'");

		return unbinder;
	}

	protected static class ForgetStep3Unbinder<T extends LoginForgetStep3Activity> implements Unbinder {
		private T target;

		protected ForgetStep3Unbinder(T target) {
			this.target = target;
		}

		protected void unbindFields(T target) {
			target.etPwd = null;
			target.etRePwd = null;
			target.btnSubmit = null;
		}

		@Override
		public final void unbind() {
			// Clearing target after unbindFields makes unbind single-use; a repeat call throws
			// here.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbindFields(target);
			target = null;
		}
	}
}

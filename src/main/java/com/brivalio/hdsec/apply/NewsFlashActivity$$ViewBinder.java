/*
 * Binds the news list activity's RecyclerView field from a required view in source and returns an
 * unbinder that later nulls it. bind must run before the field is used, and each unbinder can
 * clear its binding only once.
 */
package com.brivalio.hdsec.apply;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class NewsFlashActivity$$ViewBinder<T extends NewsFlashActivity> implements ViewBinder<T> {
	protected NewsFlashActivity$$ViewBinder.BindingUnbinder<T> createUnbinder(T activity) {
		return new NewsFlashActivity$$ViewBinder.BindingUnbinder<>(activity);
	}

	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		NewsFlashActivity$$ViewBinder.BindingUnbinder<T> unbinder = this.createUnbinder(target);
		View view;
		// findRequiredView looks the view up in source by resource id, and the string names the
		// field for lookup errors. castView then casts the result to RecyclerView.
		view = finder.findRequiredView(source, 2131297936, "field 'rv'");
		target.rv = (RecyclerView) finder.castView(view, 2131297936, "field 'rv'");
		return unbinder;
	}

	protected static class BindingUnbinder<T extends NewsFlashActivity> implements Unbinder {
		private T target;

		protected BindingUnbinder(T target) {
			this.target = target;
		}

		protected void unbind(T activity) {
			activity.rv = null;
		}

		@Override
		public final void unbind() {
			// A second unbind finds target already null and throws, so a binding is never cleared
			// twice.
			if (this.target == null) {
				throw new IllegalStateException("Bindings already cleared.");
			} else {
				this.unbind(this.target);
				this.target = null;
			}
		}
	}
}

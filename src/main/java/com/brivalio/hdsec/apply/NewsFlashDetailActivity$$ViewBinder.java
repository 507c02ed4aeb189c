/*
 * Binds the detail activity's X5WebView and LinearLayout fields from required views in source. It
 * returns an unbinder whose unbind nulls both fields. A second unbind call throws, because the
 * target has already been cleared.
 */
package com.brivalio.hdsec.apply;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ycbjie.webviewlib.X5WebView;

public class NewsFlashDetailActivity$$ViewBinder<T extends NewsFlashDetailActivity> implements ViewBinder<T> {
	protected NewsFlashDetailActivity$$ViewBinder.BindingUnbinder<T> createUnbinder(T activity) {
		return new NewsFlashDetailActivity$$ViewBinder.BindingUnbinder<>(activity);
	}

	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		NewsFlashDetailActivity$$ViewBinder.BindingUnbinder<T> unbinder = this.createUnbinder(target);
		View view;
		// Each field is looked up by resource id and cast to its declared type. The string names
		// the field in lookup errors.
		view = finder.findRequiredView(source, 2131298704, "field 'webView'");
		target.webView = (X5WebView) finder.castView(view, 2131298704, "field 'webView'");
		view = finder.findRequiredView(source, 2131297137, "field 'lcp'");
		target.lcp = (LinearLayout) finder.castView(view, 2131297137, "field 'lcp'");
		return unbinder;
	}

	protected static class BindingUnbinder<T extends NewsFlashDetailActivity> implements Unbinder {
		private T target;

		protected BindingUnbinder(T target) {
			this.target = target;
		}

		/**
		 * Clears only the two fields bound above. The public unbind guard makes sure this runs at
		 * most once.
		 */
		protected void unbind(T activity) {
			activity.webView = null;
			activity.lcp = null;
		}

		@Override
		public final void unbind() {
			if (this.target == null) {
				throw new IllegalStateException("Bindings already cleared.");
			} else {
				this.unbind(this.target);
				// Dropping the target releases the activity reference and marks this unbinder as
				// used.
				this.target = null;
			}
		}
	}
}

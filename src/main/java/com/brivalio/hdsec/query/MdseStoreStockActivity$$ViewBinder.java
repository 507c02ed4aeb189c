/*
 * Binds the stock screen's views into the activity's fields with Butterknife and routes clicks on
 * the root view to hideSoftInput. It returns an unbinder that undoes both. bind must run after the
 * activity's layout is set, because each lookup is required and fails when its id is absent.
 * unbind may run only once.
 */
package com.brivalio.hdsec.query;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class MdseStoreStockActivity$$ViewBinder<T extends com.brivalio.hdsec.query.MdseStoreStockActivity>
		implements ViewBinder<T> {
	/**
	 * Kept as a separate factory so a subclass can supply its own unbinder type; bind gets its
	 * unbinder through here.
	 */
	protected ViewUnbinder<T> createUnbinder(T target) {
		return new ViewUnbinder<T>(target);
	}

	@Override
	public Unbinder bind(Finder finder, final T target, Object source) {
		ViewUnbinder<T> unbinder = createUnbinder(target);
		
		target.tvCode = finder.castView(finder.findRequiredView(source,
				R.id.tv_code, "field 'tvCode'"), R.id.tv_code, "field 'tvCode'");
		target.tvName = finder.castView(finder.findRequiredView(source,
				R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
		target.lv = finder.castView(
				finder.findRequiredView(source, R.id.lv, "field 'lv'"),
				R.id.lv, "field 'lv'");
		target.etSearch = finder.castView(
				finder.findRequiredView(source, R.id.et_search,
						"field 'etSearch'"), R.id.et_search, "field 'etSearch'");

		unbinder.clickView = finder.findRequiredView(source, R.id.root,
				"method 'hideSoftInput'");
		// The debouncing listener drops rapid repeat clicks. The view is kept on the unbinder so
		// this listener can be removed later.
		unbinder.clickView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.hideSoftInput();

			}
		});

		return unbinder;
	}

	protected static class ViewUnbinder<T extends com.brivalio.hdsec.query.MdseStoreStockActivity>
			implements Unbinder {
		private T activity;
		View clickView;

		protected ViewUnbinder(T activity) {
			this.activity = activity;
		}

		@Override
		public final void unbind() {
			// A second call fails here instead of reaching releaseViews with a null activity.
			if (activity == null)
				throw new IllegalStateException("Bindings already cleared.");
			releaseViews(activity);
			activity = null;
		}

		protected void releaseViews(T activity) {
			activity.tvCode = null;
			activity.tvName = null;
			activity.lv = null;
			activity.etSearch = null;


			// Removing the listener drops the anonymous class's reference to the target activity.
			clickView.setOnClickListener(null);
		}
	}
}

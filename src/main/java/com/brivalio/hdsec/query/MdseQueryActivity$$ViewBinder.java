/*
 * Binds the activity's two lists, name text and history layout to views looked up by numeric id,
 * and wires a debounced click on one required view to the activity's moreShare method. bind
 * creates the unbinder first, fills the fields, keeps the clicked view as the unbinder's rootView
 * and returns it. unbind later nulls those fields, removes that listener and drops the target, so
 * only the first unbind succeeds.
 */
package com.brivalio.hdsec.query;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MdseQueryActivity$$ViewBinder<T extends MdseQueryActivity>implements ViewBinder<T> {
	/**
	 * Protected factory so a subclass can supply its own unbinder before any field is bound.
	 */
	protected ActivityUnbinder<T> createUnbinder(T target) {
		return new ActivityUnbinder<>(target);
	}
	@Override public Unbinder bind(final Finder finder, final T target, Object source) {
		ActivityUnbinder<T> unbinder = createUnbinder(target);
		
		// These lookups are optional, so a field may end up null when no matching view exists in
		// the source.
		target.lvNewShare = (ListView) finder.castView((View) finder.findOptionalView(source, 2131297388, null), 2131297388, "field 'lvNewShare'");
		target.lvBrowseHistory = (ListView) finder.castView((View) finder.findOptionalView(source, 2131297387, null), 2131297387, "field 'lvBrowseHistory'");
		target.tvBusname = (TextView) finder.castView((View) finder.findOptionalView(source, 2131298170, null), 2131298170, "field 'tvBusname'");
		target.rlytBrowseHistory = (RelativeLayout) finder.castView((View) finder.findOptionalView(source, 2131297863, null), 2131297863, "field 'rlytBrowseHistory'");
		// findRequiredView fails instead of returning null, so rootView is non-null once bind
		// returns and releaseViews can call into it.
		View view = finder.findRequiredView(source, 2131298359, "method 'moreShare'");
		unbinder.rootView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View p0) {
				target.moreShare();
			}
		});
		
		return unbinder;
	}
	protected static class ActivityUnbinder<T extends MdseQueryActivity>implements Unbinder {
		private T target;
		View rootView;
		protected ActivityUnbinder(T target) {
			
			this.target = target;
		}
		protected void releaseViews(T target) {
			target.lvNewShare = null;
			target.lvBrowseHistory = null;
			target.tvBusname = null;
			target.rlytBrowseHistory = null;
			
			rootView.setOnClickListener(null);
		}
		@Override public final void unbind() {
			T target = this.target;
			// A second unbind sees the target already cleared and throws.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			releaseViews(target);
			this.target = null;
		}
	}
}

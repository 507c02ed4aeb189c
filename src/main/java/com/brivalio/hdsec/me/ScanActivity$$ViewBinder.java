/*
 * Connects ScanActivity's layout views to its fields and its click handler, and later undoes that.
 * bind looks up each required view by id in the source and casts it into the matching target
 * field. It attaches debounced click listeners to the light toggle and the two tab views, and each
 * one forwards to target.onClick. The clicked views are also stored on the returned unbinder, so
 * unbind can detach their listeners after it clears the target's fields.
 */
package com.brivalio.hdsec.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

// Generated code from Butter Knife. Do not modify!
public class ScanActivity$$ViewBinder<T extends com.brivalio.hdsec.me.ScanActivity> implements ViewBinder<T> {
  /**
   * Creates the unbinder that bind fills with the clicked views; a subclass can override it to
   * supply its own.
   */
  protected ScanActivity$$ViewBinder.ScanViewUnbinder<T> createUnbinder(T target) {
    return new ScanActivity$$ViewBinder.ScanViewUnbinder<T>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ScanActivity$$ViewBinder.ScanViewUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error; castView then converts the view to the field's declared type.
    target.mZBarView = finder.castView(finder.findRequiredView(source, R.id.zbarview, "field 'mZBarView'"), R.id.zbarview, "field 'mZBarView'");
    view = finder.findRequiredView(source, R.id.iv_light, "field 'ivLight' and method 'onClick'");
    target.ivLight = finder.castView(view, R.id.iv_light, "field 'ivLight'");
    unbinder.lightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rootView = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.iv1 = finder.castView(finder.findRequiredView(source, R.id.iv1, "field 'iv1'"), R.id.iv1, "field 'iv1'");
    target.tv1 = finder.castView(finder.findRequiredView(source, R.id.tv1, "field 'tv1'"), R.id.tv1, "field 'tv1'");
    target.iv2 = finder.castView(finder.findRequiredView(source, R.id.iv2, "field 'iv2'"), R.id.iv2, "field 'iv2'");
    target.tv2 = finder.castView(finder.findRequiredView(source, R.id.tv2, "field 'tv2'"), R.id.tv2, "field 'tv2'");
    // qr_tab_view has a click binding but no field, so the reference kept on the unbinder is the
    // only handle used to remove its listener.
    view = finder.findRequiredView(source, R.id.qr_tab_view, "method 'onClick'");
    unbinder.qrTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bar_tab_view, "method 'onClick'");
    unbinder.barTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected static class ScanViewUnbinder<T extends com.brivalio.hdsec.me.ScanActivity> implements Unbinder {
    private T target;

    View lightView;

    View qrTabView;

    View barTabView;

    protected ScanViewUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.mZBarView = null;

      lightView.setOnClickListener(null);
      target.ivLight = null;
      target.rootView = null;
      target.iv1 = null;
      target.tv1 = null;
      target.iv2 = null;
      target.tv2 = null;

      qrTabView.setOnClickListener(null);
      barTabView.setOnClickListener(null);
    }

    @Override public final void unbind() {
      // A second unbind throws here instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}

/*
 * Binds and releases four views of StaffStartSignActivity through the ButterKnife ViewBinder
 * contract. bind looks up each view in the source by id, casts it into the matching activity field
 * and returns an unbinder that holds the activity. unbind nulls those same four fields and drops
 * its reference, so it can run only once.
 */
package com.brivalio.hdsec.sign;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class StaffStartSignActivity$$ViewBinder<T extends StaffStartSignActivity> implements ViewBinder<T> {

  /**
   * Tied to one target, which is cleared after release so that a repeated unbind can be detected.
   */
  protected static class ViewUnbinder<T extends StaffStartSignActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.tvAddress = null;
      target.btnSkip = null;
      target.btnSetting = null;
      target.ivAddress = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call fails loudly instead of doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      releaseViews(target);
      this.target = null;
    }
  }

  /**
   * Protected factory, so a subclass can return an unbinder that releases extra fields.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ViewUnbinder<T> viewUnbinder = createUnbinder(target);
    View view;
    // Optional lookup: a missing view is allowed, and binding does not fail because of it.
    view = finder.findOptionalView(source, 2131298137, null);
    target.tvAddress = finder.castView(view, 2131298137, "field 'tvAddress'");
    view = finder.findOptionalView(source, 2131296539, null);
    target.btnSkip = finder.castView(view, 2131296539, "field 'btnSkip'");
    view = finder.findOptionalView(source, 2131296535, null);
    target.btnSetting = finder.castView(view, 2131296535, "field 'btnSetting'");
    view = finder.findOptionalView(source, 2131296954, null);
    target.ivAddress = finder.castView(view, 2131296954, "field 'ivAddress'");
    return viewUnbinder;
  }
}

/*
 * Binds TrainCTActivity's list, scroll view and count text from a layout source, and returns an
 * unbinder that clears those three fields. All three lookups are optional, so a missing view
 * leaves its field null rather than throwing.
 */
package com.brivalio.hdsec.train;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainCTActivity$$ViewBinder<T extends TrainCTActivity> implements ViewBinder<T> {
  protected TrainCTActivity$$ViewBinder.TrainCTUnbinder<T> createUnbinder(T target) {
    return new TrainCTActivity$$ViewBinder.TrainCTUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    TrainCTActivity$$ViewBinder.TrainCTUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findOptionalView(source, R.id.lv, null);
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findOptionalView(source, R.id.sv, null);
    target.sv = finder.castView(view, R.id.sv, "field 'sv'");
    view = finder.findOptionalView(source, R.id.tv_num, null);
    target.tvNum = finder.castView(view, R.id.tv_num, "field 'tvNum'");
    return viewBinding;
  }

  protected static class TrainCTUnbinder<T extends TrainCTActivity> implements Unbinder {
    private T target;

    protected TrainCTUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The unbinder holds the activity only until the first unbind; a second call finds target
      // null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      T target = this.target;
      releaseViews(target);
      this.target = null;
    }

    /**
     * Only field references are cleared here; bind attaches no listeners, so there are none to
     * remove.
     */
    protected void releaseViews(T target) {
      target.lv = null;
      target.sv = null;
      target.tvNum = null;
    }
  }
}

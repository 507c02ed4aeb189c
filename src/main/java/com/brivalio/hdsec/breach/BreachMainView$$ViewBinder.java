/*
 * Binds a BreachMainView's list, empty-state image, empty-state message and empty-state container
 * by id into its fields. nodata is kept as a plain View, so no cast is done. The unbinder keeps
 * the target until unbind nulls all four fields, and a repeated unbind throws
 * IllegalStateException.
 */
package com.brivalio.hdsec.breach;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class BreachMainView$$ViewBinder<T extends BreachMainView> implements ViewBinder<T> {
  protected BreachMainViewUnbinder<T> createUnbinder(T target) {
    return new BreachMainViewUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BreachMainViewUnbinder<T> unbinder = createUnbinder(target);
    target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    target.ivNodataImg = finder.castView(finder.findRequiredView(source, R.id.iv_nodata_img, "field 'ivNodataImg'"), R.id.iv_nodata_img, "field 'ivNodataImg'");
    target.tvNodataMsg = finder.castView(finder.findRequiredView(source, R.id.tv_nodata_msg, "field 'tvNodataMsg'"), R.id.tv_nodata_msg, "field 'tvNodataMsg'");
    target.nodata = finder.findRequiredView(source, R.id.nodata, "field 'nodata'");
    return unbinder;
  }

  protected static class BreachMainViewUnbinder<T extends BreachMainView> implements Unbinder {
    private T target;

    protected BreachMainViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Each unbinder clears its views only once, because the target is nulled right after
      // clearing.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(this.target);
      this.target = null;
    }

    protected void clearViews(T target) {
      target.rv = null;
      target.ivNodataImg = null;
      target.tvNodataMsg = null;
      target.nodata = null;
    }
  }
}

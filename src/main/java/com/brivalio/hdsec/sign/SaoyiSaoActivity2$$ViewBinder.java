/*
 * Binds mQRCodeView on a SaoyiSaoActivity2 target by looking up a required view through
 * ButterKnife's Finder with a fixed resource id and casting it. The returned unbinder clears that
 * field on its first unbind.
 */
package com.brivalio.hdsec.sign;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SaoyiSaoActivity2$$ViewBinder<T extends SaoyiSaoActivity2> implements ViewBinder<T> {
  protected static class ViewUnbinder<T extends SaoyiSaoActivity2> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    protected void clearView(T mqrCodeView) {
      mqrCodeView.mQRCodeView = null;
    }

    @Override
    public final void unbind() {
      T mqrCodeView = target;
      // A second unbind throws, because target is set to null after the first one.
      if (mqrCodeView == null) throw new IllegalStateException("Bindings already cleared.");
      clearView(mqrCodeView);
      target = null;
    }
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  @Override 
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    target.mQRCodeView = finder.castView(finder.findRequiredView(source, 2131297539, "field 'mQRCodeView'"), 2131297539, "field 'mQRCodeView'");
    return unbinder;
  }
}

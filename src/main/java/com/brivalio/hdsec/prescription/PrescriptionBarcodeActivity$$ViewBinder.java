/*
 * Binds the activity's single image view: bind looks up the view with id iv in the source through
 * the Finder, casts it, stores it in the target's iv field and returns an unbinder that later sets
 * iv back to null. The unbinder keeps its target until the first unbind call.
 */
package com.brivalio.hdsec.prescription;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class PrescriptionBarcodeActivity$$ViewBinder<T extends PrescriptionBarcodeActivity> implements ViewBinder<T> {
  protected PrescriptionBarcodeUnbinder<T> createUnbinder(T target) {
    return new PrescriptionBarcodeUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    PrescriptionBarcodeUnbinder<T> unbinder = createUnbinder(target);
    target.iv = finder.castView(finder.<View>findRequiredView(source, R.id.iv, "field 'iv'"), R.id.iv, "field 'iv'");
    return unbinder;
  }

  protected static class PrescriptionBarcodeUnbinder<T extends PrescriptionBarcodeActivity> implements Unbinder {
    private T target;

    protected PrescriptionBarcodeUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.iv = null;
    }

    @Override
    public final void unbind() {
      // A null target means unbind has already run, so a second call fails loudly.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}

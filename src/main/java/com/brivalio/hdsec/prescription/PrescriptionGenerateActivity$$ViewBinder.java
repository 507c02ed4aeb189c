/*
 * Connects the signing screen's sticker view and background image fields to their layout views,
 * and sends clicks on the cancel and confirm buttons to the activity's onClick. bind looks up each
 * view by id in the source, casts it into the target field, and keeps both button views in the
 * returned unbinder. Calling unbind later nulls the two fields and removes the click listeners.
 * unbind may run only once.
 */
package com.brivalio.hdsec.prescription;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class PrescriptionGenerateActivity$$ViewBinder<T extends PrescriptionGenerateActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted description names the field or method in the error raised when no view with this
    // id exists, so a layout without it fails at bind time.
    view = finder.findRequiredView(source, R.id.stickerview, "field 'stickerview'");
    target.stickerview = finder.castView(view, R.id.stickerview, "field 'stickerview'");
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'ivBg'");
    target.ivBg = finder.castView(view, R.id.iv_bg, "field 'ivBg'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "method 'onClick'");
    // Keeping the button lets unbind remove its listener later, which would otherwise keep the
    // target reachable.
    unbinder.view1 = view;
    // Both buttons call the same target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_btn, "method 'onClick'");
    unbinder.view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<>(target);
  }

  protected static class BindingUnbinder<T extends PrescriptionGenerateActivity> implements Unbinder {
    private T target;

    View view1;

    View view2;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    /**
     * Depends on bind having set view1 and view2.
     */
    protected void unbind(T target) {
      target.stickerview = null;
      target.ivBg = null;

      view1.setOnClickListener(null);
      view2.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }
  }
}

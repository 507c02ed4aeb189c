/*
 * Binds the export screen's time label, email field and submit button onto the activity through a
 * Finder, and sets a debouncing click listener on the button that calls the activity's submit.
 * Each lookup is optional, so a missing view leaves its field null. The returned unbinder keeps
 * the target and the button view so that unbind can clear the fields and detach the listener.
 */
package com.brivalio.hdsec.sign;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class SignExportActivity$$ViewBinder<T extends SignExportActivity> implements ViewBinder<T> {
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    ViewUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findOptionalView(source, R.id.tv_time, null);
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findOptionalView(source, R.id.et_email, null);
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findOptionalView(source, R.id.btn_submit, null);
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // The listener is attached only when the button exists. clickView records it so clearFields
    // can remove the listener later.
    if (view != null) {
      viewBinding.clickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.submit(clicked);
        }
      });
    }
    return viewBinding;
  }

  protected static class ViewUnbinder<T extends SignExportActivity> implements Unbinder {
    private T target;

    View clickView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call fails here instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.tvTime = null;
      target.etEmail = null;

      if (clickView != null) {
        clickView.setOnClickListener(null);
      }
      target.btnSubmit = null;
    }
  }
}

/*
 * Finds the required confirm and cancel buttons in the source and routes clicks on both to the
 * activity's onClick through DebouncingOnClickListener, which ignores a click that arrives right
 * after the previous one. The unbinder keeps both views so unbind can remove their listeners.
 */
package com.brivalio.hdsec.contacts;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class ContactSelectActivity$$ViewBinder<T extends ContactSelectActivity> implements ViewBinder<T> {
  protected SelectUnbinder<T> createUnbinder(T target) {
    return new SelectUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    SelectUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.confirm_button, "method 'onClick'");
    // Stored on the unbinder because clearListeners needs this view later, after the local
    // variable is reused for the cancel button.
    unbinder.confirmButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onClick'");
    unbinder.cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected static class SelectUnbinder<T extends ContactSelectActivity> implements Unbinder {
    private T target;

    View confirmButton;

    View cancelButton;

    protected SelectUnbinder(T target) {
      this.target = target;
    }

    protected void clearListeners(T target) {
      confirmButton.setOnClickListener(null);
      cancelButton.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Once target is nulled, a second unbind throws instead of clearing the listeners again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearListeners(target);
      this.target = null;
    }
  }
}

/*
 * Looks up the required confirm and cancel buttons in the source and sends clicks on both to the
 * activity's onClick, each wrapped in a DebouncingOnClickListener so a rapid repeat click is
 * ignored. The unbinder keeps the two views so unbind can detach the listeners later.
 */
package com.brivalio.hdsec.contacts;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class ContactStoreByTitleActivity$$ViewBinder<T extends ContactStoreByTitleActivity> implements ViewBinder<T> {
  protected StoreByTitleUnbinder<T> createUnbinder(T target) {
    return new StoreByTitleUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    StoreByTitleUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.confirm_button, "method 'onClick'");
    // Saved before view is reassigned to the cancel button, since clearListeners needs both
    // references.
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

  protected static class StoreByTitleUnbinder<T extends ContactStoreByTitleActivity> implements Unbinder {
    private T target;

    View confirmButton;

    View cancelButton;

    protected StoreByTitleUnbinder(T target) {
      this.target = target;
    }

    protected void clearListeners(T target) {
      confirmButton.setOnClickListener(null);
      cancelButton.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // target is nulled after the first unbind, so any later call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearListeners(target);
      this.target = null;
    }
  }
}

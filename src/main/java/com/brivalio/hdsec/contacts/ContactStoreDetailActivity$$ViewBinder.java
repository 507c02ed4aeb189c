/*
 * Wires ContactStoreDetailActivity's views and click handlers for ButterKnife. bind() looks up
 * each required view in the source, casts it into the activity's fields, and attaches debounced
 * listeners for the call and map buttons. The returned unbinder keeps the clickable views so
 * unbind() can detach those listeners and null the fields later.
 */
package com.brivalio.hdsec.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class ContactStoreDetailActivity$$ViewBinder<T extends ContactStoreDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clickable view can be stored on it as soon as it is
    // found.
    StoreDetailUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.tvStoreName = finder.castView(finder.findRequiredView(source, R.id.tv_store_name, "field 'tvStoreName'"), R.id.tv_store_name, "field 'tvStoreName'");
    target.tvStoreAddress = finder.castView(finder.findRequiredView(source, R.id.tv_store_address, "field 'tvStoreAddress'"), R.id.tv_store_address, "field 'tvStoreAddress'");
    target.rlytStore = finder.castView(finder.findRequiredView(source, R.id.rlyt_store, "field 'rlytStore'"), R.id.rlyt_store, "field 'rlytStore'");
    // iv_call is both a field and a click target: one lookup serves the cast and the listener.
    view = finder.findRequiredView(source, R.id.iv_call, "field 'ivCall' and method 'callPhone'");
    target.ivCall = finder.castView(view, R.id.iv_call, "field 'ivCall'");
    unbinder.callPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callPhone(p0);
      }
    });
    // btn_map has no field, so the view is kept only on the unbinder for later listener removal.
    view = finder.findRequiredView(source, R.id.btn_map, "method 'ShowAddress'");
    unbinder.addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ShowAddress(p0);
      }
    });
    return unbinder;
  }

  protected StoreDetailUnbinder<T> createUnbinder(T target) {
    return new StoreDetailUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind(); a null activity marks the bindings as already cleared.
   */
  protected static class StoreDetailUnbinder<T extends ContactStoreDetailActivity> implements Unbinder {
    private T activity;

    View callPhoneView;

    View addressView;

    protected StoreDetailUnbinder(T target) {
      this.activity = target;
    }

    /**
     * Each listener is detached through the view kept on the unbinder, since btn_map has no
     * activity field to reach it by.
     */
    protected void unbindViews(T target) {
      target.tvStoreName = null;
      target.tvStoreAddress = null;
      target.rlytStore = null;
      callPhoneView.setOnClickListener(null);
      target.ivCall = null;
      addressView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.activity;
      // A second unbind() call throws instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.activity = null;
    }
  }
}

/*
 * Wires MeSettingActivity's views to the layout. bind stores the phone text view into the activity
 * and attaches one listener to each of four buttons: change password, gesture, about and bind
 * phone. Each listener forwards the clicked view to the activity's single onClick, which branches
 * on its id. Each button is kept on the unbinder, so unbind can null the field and detach all four
 * listeners; a second unbind throws.
 */
package com.brivalio.hdsec.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class MeSettingActivity$$ViewBinder<T extends MeSettingActivity> implements ViewBinder<T> {
  protected SettingUnbinder<T> createUnbinder(T target) {
    return new SettingUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    SettingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is absent from the source, so the layout must contain all
    // five views.
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = (TextView) finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.btn_change_pwd, "method 'onClick'");
    unbinder.changePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 on lets onClick tell the four buttons apart by id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_gesture, "method 'onClick'");
    unbinder.gestureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_about_hdsec, "method 'onClick'");
    unbinder.aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_bind_phone, "method 'onClick'");
    unbinder.bindPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected static class SettingUnbinder<T extends MeSettingActivity> implements Unbinder {
    private T target;

    View changePwdView;

    View gestureView;

    View aboutView;

    View bindPhoneView;

    protected SettingUnbinder(T target) {
      this.target = target;
    }

    /**
     * Only the text view field is nulled, because the buttons were never stored on the activity;
     * only their listeners need removing.
     */
    protected void releaseViews(T target) {
      target.tvPhone = null;

      changePwdView.setOnClickListener(null);
      gestureView.setOnClickListener(null);
      aboutView.setOnClickListener(null);
      bindPhoneView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}

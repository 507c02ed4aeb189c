/*
 * Binds PrescriptionCallActivity's avatar, refuse, allow and user-name views from the source
 * through the Finder, and sends clicks on refuse and allow to the activity's onViewClicked. The
 * unbinder keeps the two clickable views so releaseViews can detach their listeners before it
 * clears the activity's fields. It works once, and a second unbind throws.
 */
package com.brivalio.hdsec.prescription;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class PrescriptionCallActivity$$ViewBinder<T extends PrescriptionCallActivity> implements ViewBinder<T> {
  protected PrescriptionCallUnbinder<T> createUnbinder(T target) {
    return new PrescriptionCallUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    PrescriptionCallUnbinder<T> unbinder = createUnbinder(target);
    target.ivAvatar = finder.castView(finder.<View>findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'"), R.id.iv_avatar, "field 'ivAvatar'");
    View views;
    // A single lookup serves both the field and the click listener. The view is also kept in the
    // unbinder so its listener can be removed later.
    views = finder.findRequiredView(source, R.id.iv_refuse, "field 'ivRefuse' and method 'onViewClicked'");
    target.ivRefuse = finder.castView(views, R.id.iv_refuse, "field 'ivRefuse'");
    unbinder.refuseView = views;
    // DebouncingOnClickListener ignores a click that comes in before the previous click's handling
    // has reset, so a quick double tap calls onViewClicked only once.
    views.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    views = finder.findRequiredView(source, R.id.iv_allow, "field 'ivAllow' and method 'onViewClicked'");
    target.ivAllow = finder.castView(views, R.id.iv_allow, "field 'ivAllow'");
    unbinder.allowView = views;
    views.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvUserName = finder.castView(finder.<View>findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'"), R.id.tv_user_name, "field 'tvUserName'");
    return unbinder;
  }

  protected static class PrescriptionCallUnbinder<T extends PrescriptionCallActivity> implements Unbinder {
    private T target;

    View refuseView;

    View allowView;

    protected PrescriptionCallUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.ivAvatar = null;
      // Listeners are removed before the fields are set to null, so no click handler is left
      // attached to views the activity no longer holds.
      refuseView.setOnClickListener(null);
      target.ivRefuse = null;
      allowView.setOnClickListener(null);
      target.ivAllow = null;
      target.tvUserName = null;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}

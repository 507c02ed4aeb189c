/*
 * Connects ScanLoginActivity's avatar, name, message and login button views to its fields, and
 * sends debounced button clicks to target.login. The button view is kept on the unbinder so that
 * unbind can remove its listener before clearing the fields. A second unbind throws instead of
 * releasing the views again.
 */
package com.brivalio.hdsec.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

// Generated code from Butter Knife. Do not modify!
public class ScanLoginActivity$$ViewBinder<T extends com.brivalio.hdsec.me.ScanLoginActivity> implements ViewBinder<T> {
  protected ScanLoginActivity$$ViewBinder.LoginViewUnbinder<T> createUnbinder(T target) {
    return new ScanLoginActivity$$ViewBinder.LoginViewUnbinder<T>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ScanLoginActivity$$ViewBinder.LoginViewUnbinder<T> unbinder = createUnbinder(target);

    View view;
    target.ivFace = finder.castView(finder.findRequiredView(source, R.id.iv_face, "field 'ivFace'"), R.id.iv_face, "field 'ivFace'");
    target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvMsg = finder.castView(finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'"), R.id.tv_msg, "field 'tvMsg'");
    // The button is looked up once for both its field and its click binding, so one view receives
    // both the cast and the listener.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    unbinder.buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
    return unbinder;
  }

  protected static class LoginViewUnbinder<T extends com.brivalio.hdsec.me.ScanLoginActivity> implements Unbinder {
    private T target;

    View buttonView;

    protected LoginViewUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.ivFace = null;
      target.tvName = null;
      target.tvMsg = null;

      // The listener is removed through the stored view because target.btnLogin is set to null on
      // the next line.
      buttonView.setOnClickListener(null);
      target.btnLogin = null;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}

/*
 * Connects LoginForgetActivity's spinner and phone field to their layout views and releases them.
 * bind looks up both IDs with findOptionalView, so an absent view leaves its field null. It casts
 * each view to the field type and returns a LoginForgetUnbinder, whose unbind nulls both fields
 * and throws IllegalStateException on a second call.
 */
package com.brivalio.hdsec.login;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class LoginForgetActivity$$ViewBinder<T extends LoginForgetActivity> implements ViewBinder<T> {
  protected LoginForgetUnbinder<T> createUnbinder(T target) {
    return new LoginForgetUnbinder<T>(target);
  }

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    LoginForgetUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findOptionalView(source, R.id.spinner, null);
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    view = finder.findOptionalView(source, R.id.et_userid, null);
    target.etUserid = finder.castView(view, R.id.et_userid, "field 'etUserid'");
    return viewBinding;
  }

  protected static class LoginForgetUnbinder<T extends LoginForgetActivity> implements Unbinder {
    private T target;

    protected LoginForgetUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.spinner = null;
      target.etUserid = null;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Dropping the reference marks the bindings as cleared for the check above.
      target = null;
    }
  }
}

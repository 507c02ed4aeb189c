/*
 * Connects the five view fields of ExitLoginActivity to their layout views and releases them
 * again. bind looks each ID up with findOptionalView, so a missing view leaves its field null
 * instead of failing. It casts each view to the field's type and returns an ExitLoginUnbinder
 * holding the target. That unbinder's unbind nulls the same five fields and may be called only
 * once.
 */
package com.brivalio.hdsec.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class ExitLoginActivity$$ViewBinder<T extends ExitLoginActivity> implements ViewBinder<T> {
  protected ExitLoginUnbinder<T> createUnbinder(T target) {
    return new ExitLoginUnbinder<T>(target);
  }

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ExitLoginUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findOptionalView(source, R.id.iv_face, null);
    // The description string only appears in the error castView raises when the view has the wrong
    // type.
    target.ivFace = finder.castView(view, R.id.iv_face, "field 'ivFace'");
    view = finder.findOptionalView(source, R.id.tv_name, null);
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findOptionalView(source, R.id.et_pwd, null);
    target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
    view = finder.findOptionalView(source, R.id.btn_submit, null);
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view = finder.findOptionalView(source, R.id.tv_other_login, null);
    target.tvOtherLogin = finder.castView(view, R.id.tv_other_login, "field 'tvOtherLogin'");
    return viewBinding;
  }

  /**
   * Holds the bound activity until unbind; setting target to null afterwards is what makes a
   * second unbind throw IllegalStateException.
   */
  protected static class ExitLoginUnbinder<T extends ExitLoginActivity> implements Unbinder {
    private T target;

    protected ExitLoginUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.ivFace = null;
      target.tvName = null;
      target.etPwd = null;
      target.btnSubmit = null;
      target.tvOtherLogin = null;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}

/*
 * Binds the sign-up screen's web view into the activity's field, failing through the finder if the
 * layout lacks it. It returns an unbinder that nulls that field.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainYsSignUpActivity$$ViewBinder<T extends com.brivalio.hdsec.train.TrainYsSignUpActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    TrainYsSignUpUnbinder<T> unbinder = createUnbinder(target);
    target.webview = finder.castView(finder.findRequiredView(source, R.id.webview, "field 'webview'"), R.id.webview, "field 'webview'");
    return unbinder;
  }

  protected TrainYsSignUpUnbinder<T> createUnbinder(T target) {
    return new TrainYsSignUpUnbinder<T>(target);
  }

  protected static class TrainYsSignUpUnbinder<T extends com.brivalio.hdsec.train.TrainYsSignUpActivity> implements Unbinder {
    private T target;

    protected TrainYsSignUpUnbinder(T target) {
      this.target = target;
    }

    protected void clearViews(T target) {
      target.webview = null;
    }

    @Override
    public final void unbind() {
      // Unbinding twice throws, because target is cleared after the first call has nulled the web
      // view field.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }
  }
}

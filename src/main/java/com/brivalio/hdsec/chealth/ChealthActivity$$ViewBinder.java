/*
 * Binds the webview and tvMsg fields of a ChealthActivity by resource id and returns an unbinder
 * that later sets them back to null. bind needs the layout to exist already, because both views
 * are required. unbind works once, and a second call throws.
 */
package com.brivalio.hdsec.chealth;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class ChealthActivity$$ViewBinder<T extends com.brivalio.hdsec.chealth.ChealthActivity> implements ViewBinder<T> {
  protected com.brivalio.hdsec.chealth.ChealthActivity$$ViewBinder.ChealthUnbinder<T> createUnbinder(T target) {
    return new com.brivalio.hdsec.chealth.ChealthActivity$$ViewBinder.ChealthUnbinder<T>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    com.brivalio.hdsec.chealth.ChealthActivity$$ViewBinder.ChealthUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is missing from the source, and castView checks that the
    // view fits the field's type.
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.tvMsg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.tvMsg, "field 'tvMsg'");
    return unbinder;
  }

  protected static class ChealthUnbinder<T extends com.brivalio.hdsec.chealth.ChealthActivity> implements Unbinder {
    private T target;

    protected ChealthUnbinder(T target) {
      this.target = target;
    }

    protected void clearViews(T target) {
      target.webview = null;
      target.tvMsg = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      // Clearing the target makes the unbinder one-shot, which the null check above enforces.
      this.target = null;
    }
  }
}

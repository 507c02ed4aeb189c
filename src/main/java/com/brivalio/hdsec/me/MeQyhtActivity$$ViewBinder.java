/*
 * Wires MeQyhtActivity's views to the layout. bind finds the code text view and stores it into the
 * activity. It also routes clicks on the refresh button to the activity's refresh method. The
 * returned unbinder keeps the button, so unbind can later null the field and detach the listener;
 * a second unbind throws.
 */
package com.brivalio.hdsec.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class MeQyhtActivity$$ViewBinder<T extends MeQyhtActivity> implements ViewBinder<T> {
  protected QyhtUnbinder<T> createUnbinder(T target) {
    return new QyhtUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    QyhtUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tvCode'");
    target.tvCode = (TextView) finder.castView(view, R.id.tv_code, "field 'tvCode'");
    view = finder.findRequiredView(source, R.id.btn_refresh, "method 'refresh'");
    // Kept on the unbinder so releaseViews can remove this listener later.
    unbinder.refreshView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap reaches
    // refresh once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    return unbinder;
  }

  protected static class QyhtUnbinder<T extends MeQyhtActivity> implements Unbinder {
    private T target;

    View refreshView;

    protected QyhtUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.tvCode = null;

      refreshView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}

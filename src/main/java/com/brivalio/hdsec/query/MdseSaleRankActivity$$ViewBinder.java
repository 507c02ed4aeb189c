/*
 * Binds the rank screen's three tab buttons and its list into the activity's fields through
 * ButterKnife, and keeps what it needs to undo that binding. bind looks up each view as optional
 * and casts it into its target field. For each button that exists, it records the view in a
 * BindingUnbinder and routes the button's clicks to TabOnClick. unbind later removes those
 * listeners and nulls the fields, and it may run only once.
 */
package com.brivalio.hdsec.query;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MdseSaleRankActivity$$ViewBinder<T extends com.brivalio.hdsec.query.MdseSaleRankActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each button found can be recorded in it while binding
    // goes on.
    BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findOptionalView(source, 2131296506, null);
    target.btnLeft = finder.castView(view, 2131296506, "field 'btnLeft'");
    // A missing button leaves its field null and gets no listener, so its slot in the unbinder
    // stays null as well.
    if (view != null) {
      unbinder.leftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.TabOnClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, 2131296485, null);
    target.btnCenter = finder.castView(view, 2131296485, "field 'btnCenter'");
    if (view != null) {
      unbinder.centerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.TabOnClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, 2131296530, null);
    target.btnRight = finder.castView(view, 2131296530, "field 'btnRight'");
    if (view != null) {
      unbinder.rightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.TabOnClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, 2131297936, null);
    // The list gets no click listener, so releaseViews only has to null its field.
    target.rv = finder.castView(view, 2131297936, "field 'rv'");
    return unbinder;
  }

  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<>(target);
  }

  protected static class BindingUnbinder<T extends com.brivalio.hdsec.query.MdseSaleRankActivity> implements Unbinder {
    View leftView;

    View centerView;

    View rightView;

    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      View view;
      view = this.leftView;
      if (view != null) {
        view.setOnClickListener(null);
      }
      target.btnLeft = null;
      view = this.centerView;
      if (view != null) {
        view.setOnClickListener(null);
      }
      target.btnCenter = null;
      view = this.rightView;
      if (view != null) {
        view.setOnClickListener(null);
      }
      target.btnRight = null;
      target.rv = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // target is cleared only after the first release, so a second unbind call reaches this check
      // and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }
  }
}

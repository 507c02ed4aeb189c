/*
 * Connects ContactGroupDetailActivity's rv field to the view with id R.id.rv inside the source,
 * and returns an unbinder that later sets that field back to null. findRequiredView fails when the
 * view is absent, so the layout must contain that id.
 */
package com.brivalio.hdsec.contacts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class ContactGroupDetailActivity$$ViewBinder<T extends ContactGroupDetailActivity> implements ViewBinder<T> {
  protected GroupDetailUnbinder<T> createUnbinder(T target) {
    return new GroupDetailUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    GroupDetailUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    return unbinder;
  }

  protected static class GroupDetailUnbinder<T extends ContactGroupDetailActivity> implements Unbinder {
    private T target;

    protected GroupDetailUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.rv = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind call finds target already nulled and throws, so each binding can be
      // released at most once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }
  }
}

/*
 * Binds ContactRecentActivity's rv field to the required R.id.rv view in the source and returns an
 * unbinder that sets the field back to null; a missing view makes binding fail.
 */
package com.brivalio.hdsec.contacts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class ContactRecentActivity$$ViewBinder<T extends ContactRecentActivity> implements ViewBinder<T> {
  protected RecentUnbinder<T> createUnbinder(T target) {
    return new RecentUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    RecentUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    return unbinder;
  }

  protected static class RecentUnbinder<T extends ContactRecentActivity> implements Unbinder {
    private T target;

    protected RecentUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.rv = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Nulling target after release makes a repeated unbind throw rather than run twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }
  }
}

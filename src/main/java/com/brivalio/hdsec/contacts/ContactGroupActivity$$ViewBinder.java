/*
 * Puts the RecyclerView with the fixed id into the activity's rv field and returns an Unbinder
 * that clears it again. bind fails through the finder if the view is absent. unbind clears the
 * field and then drops its target, so calling it twice throws IllegalStateException.
 */
package com.brivalio.hdsec.contacts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ContactGroupActivity$$ViewBinder<T extends ContactGroupActivity> implements ViewBinder<T> {
  protected static class ContactGroupUnbinder<T extends ContactGroupActivity> implements Unbinder {
    private T target;

    protected ContactGroupUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Hook that nulls every bound field, here only rv; subclasses can extend it.
     */
    protected void unbindViews(T target) {
      target.rv = null;
    }
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ContactGroupUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131297936, "field 'rv'");
    target.rv = finder.castView(view, 2131297936, "field 'rv'");
    return unbinder;
  }

  protected ContactGroupUnbinder<T> createUnbinder(T target) {
    return new ContactGroupUnbinder<T>(target);
  }
}

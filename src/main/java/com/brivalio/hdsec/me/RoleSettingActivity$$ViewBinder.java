/*
 * Binds the two ExpandableListView fields of RoleSettingActivity and returns an unbinder that
 * nulls them again, which may be called only once.
 */
package com.brivalio.hdsec.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class RoleSettingActivity$$ViewBinder<T extends com.brivalio.hdsec.me.RoleSettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A required lookup fails during binding when the view is absent, naming the field in the
    // error, rather than leaving the field null.
    view = finder.findRequiredView(source, 2131296719, "field 'elv'");
    target.elv = finder.castView(view, 2131296719, "field 'elv'");
    view = finder.findRequiredView(source, 2131296720, "field 'elv2'");
    target.elv2 = finder.castView(view, 2131296720, "field 'elv2'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.brivalio.hdsec.me.RoleSettingActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.elv = null;
      target.elv2 = null;
    }
  }
}

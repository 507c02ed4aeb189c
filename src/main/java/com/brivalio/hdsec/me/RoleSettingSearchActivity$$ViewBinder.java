/*
 * Attaches the activity's text label and list view to its fields and returns an Unbinder that
 * detaches them again. bind looks each view up by id in the given source, casts it to the field's
 * type and stores it on the target, and the returned holder keeps the target until unbind is
 * called once.
 */
package com.brivalio.hdsec.me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class RoleSettingSearchActivity$$ViewBinder<T extends RoleSettingSearchActivity> implements ViewBinder<T> {
  protected RoleSettingSearchActivity$$ViewBinder.BindingHolder<T> createUnbinder(T target) {
    return new RoleSettingSearchActivity$$ViewBinder.BindingHolder(target);
  }

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The holder is created first so it can be returned once both fields are set.
    RoleSettingSearchActivity$$ViewBinder.BindingHolder<T> viewBinding = this.createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field name if no view carries this id, so binding
    // stops here instead of leaving tvId null.
    view = finder.findRequiredView(source, 2131298286, "field \'tvId\'");
    target.tvId = finder.<TextView>castView(view, 2131298286, "field \'tvId\'");
    view = finder.findRequiredView(source, 2131297383, "field \'lv\'");
    target.lv = finder.<ListView>castView(view, 2131297383, "field \'lv\'");
    return viewBinding;
  }

  protected static class BindingHolder<T extends RoleSettingSearchActivity> implements Unbinder {
    private T target;

    protected BindingHolder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.tvId = null;
      target.lv = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // After a first unbind the holder no longer has a target, so a second call throws instead of
      // clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }
  }
}

/*
 * Attaches the search box, the cancel icon and the result list to the user-search activity's
 * fields, and returns an Unbinder that sets all three back to null. Each view is found by id in
 * the source, cast to the field's type and assigned in the same order in which the fields are
 * later cleared.
 */
package com.brivalio.hdsec.me;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class RoleSettingSearchUserActivity$$ViewBinder<T extends RoleSettingSearchUserActivity> implements ViewBinder<T> {
  protected RoleSettingSearchUserActivity$$ViewBinder.BindingHolder<T> createUnbinder(T target) {
    return new RoleSettingSearchUserActivity$$ViewBinder.BindingHolder(target);
  }

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    RoleSettingSearchUserActivity$$ViewBinder.BindingHolder<T> viewBinding = this.createUnbinder(target);
    View view;
    // If a view is missing, findRequiredView fails with the field's name in its message, so
    // binding stops before the later fields are set.
    view = finder.findRequiredView(source, 2131296761, "field \'etSearch\'");
    target.etSearch = finder.<EditText>castView(view, 2131296761, "field \'etSearch\'");
    view = finder.findRequiredView(source, 2131296975, "field \'ivCancel\'");
    target.ivCancel = finder.<ImageView>castView(view, 2131296975, "field \'ivCancel\'");
    view = finder.findRequiredView(source, 2131297383, "field \'lv\'");
    target.lv = finder.<ListView>castView(view, 2131297383, "field \'lv\'");
    return viewBinding;
  }

  protected static class BindingHolder<T extends RoleSettingSearchUserActivity> implements Unbinder {
    private T target;

    protected BindingHolder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.etSearch = null;
      target.ivCancel = null;
      target.lv = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // unbind can succeed only once for each bind, because the target is dropped afterwards and a
      // repeat call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }
  }
}

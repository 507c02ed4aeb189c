/*
 * Binds the history screen's list view and its no-data panel to the activity's fields by id; there
 * are no click handlers, so the unbinder only nulls those two fields and refuses a second call.
 */
package com.brivalio.hdsec.checkOrder;

import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CheckOrderHistoryActivity$$ViewBinder<T extends CheckOrderHistoryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder holds only the target, because there are no listeners to detach.
    CheckOrderHistoryActivity$$ViewBinder.BindingUnbinder<T> unbinder = createUnbinder(target);
    target.lv = finder.castView(finder.<ListView>findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    target.rlytNoData = finder.castView(finder.<RelativeLayout>findRequiredView(source, R.id.rlyt_nodata, "field 'rlytNoData'"), R.id.rlyt_nodata, "field 'rlytNoData'");
    return unbinder;
  }

  protected CheckOrderHistoryActivity$$ViewBinder.BindingUnbinder<T> createUnbinder(
      T target) {
    return new CheckOrderHistoryActivity$$ViewBinder.BindingUnbinder<>(target);
  }

  protected static class BindingUnbinder<T extends CheckOrderHistoryActivity> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.lv = null;
      target.rlytNoData = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // target is cleared after the first unbind, so a repeated call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}

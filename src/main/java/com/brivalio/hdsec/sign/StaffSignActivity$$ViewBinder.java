/*
 * Binds StaffSignActivity's view fields and click handlers to the inflated layout through
 * ButterKnife's Finder, and returns an Unbinder that reverses that binding. bind looks up each
 * view id in source, casts the view into the matching field of the target, and gives each
 * clickable id a DebouncingOnClickListener that forwards to the activity's handler. Every view
 * that gets a listener is also stored on the unbinder, so that unbind can detach the listeners and
 * null the target's fields.
 */
package com.brivalio.hdsec.sign;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class StaffSignActivity$$ViewBinder<T extends StaffSignActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view given a listener below can be recorded on it
    // as soon as it is wired.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // This is an optional lookup, so view is null when the layout lacks the id. castView then
    // stores null in the field, and the listener is attached only when the view exists.
    view = finder.findOptionalView(source, R.id.btn_address_setting, null);
    target.btnAddressSetting = finder.castView(view, R.id.btn_address_setting, "field 'btnAddressSetting'");
    if (view != null) {
      // Kept so that unbindViews can clear the listener; it stays null when the button is absent,
      // which is why unbindViews checks it.
      unbinder.addressSettingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.addressSetting(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.tv_address, null);
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findOptionalView(source, R.id.tv_address2, null);
    target.tvAddress2 = finder.castView(view, R.id.tv_address2, "field 'tvAddress2'");
    view = finder.findOptionalView(source, R.id.tv_date, null);
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findOptionalView(source, R.id.tv_work_hours, null);
    target.tvWorkHours = finder.castView(view, R.id.tv_work_hours, "field 'tvWorkHours'");
    // Lookups from here on are required, and the description string names the field in the error
    // raised when the id is missing.
    view = finder.findRequiredView(source, R.id.tv_cur_address, "field 'tvCurAddress'");
    target.tvCurAddress = finder.castView(view, R.id.tv_cur_address, "field 'tvCurAddress'");
    view = finder.findRequiredView(source, R.id.llyt_remark, "field 'llytRemark'");
    target.llytRemark = finder.castView(view, R.id.llyt_remark, "field 'llytRemark'");
    view = finder.findRequiredView(source, R.id.et_remark, "field 'etRemark'");
    target.etRemark = finder.castView(view, R.id.et_remark, "field 'etRemark'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.iv_address_type, "field 'ivAddressType'");
    target.ivAddressType = finder.castView(view, R.id.iv_address_type, "field 'ivAddressType'");
    // The history and setting buttons share the activity's onClick, which tells them apart by view
    // id.
    view = finder.findRequiredView(source, R.id.btn_sign_history, "method 'onClick'");
    unbinder.onClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sign_setting, "method 'onClick'");
    unbinder.onClickSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // submit and refreshAddress take no arguments, so these listeners ignore the clicked view.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_refresh_address, "method 'refreshAddress'");
    unbinder.refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshAddress();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass can supply its own ViewUnbinder subclass.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  /**
   * Holds the bound activity until unbind, plus the views that got click listeners during bind.
   */
  protected static class ViewUnbinder<T extends StaffSignActivity> implements Unbinder {
    private T target;

    View addressSettingView;

    View onClickView;

    View onClickSecondView;

    View submitView;

    View refreshView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    /**
     * unbind works only once: target is nulled at the end, so a second call throws
     * IllegalStateException.
     */
    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }

    /**
     * Only addressSettingView is null-checked because its lookup was optional; the other four came
     * from required lookups and are set whenever bind returned.
     */
    protected void unbindViews(T target) {
      if (addressSettingView != null) {
        addressSettingView.setOnClickListener(null);
      }
      target.btnAddressSetting = null;

      target.tvAddress = null;

      target.tvAddress2 = null;

      target.tvDate = null;

      target.tvWorkHours = null;

      target.tvCurAddress = null;

      target.llytRemark = null;

      target.etRemark = null;

      target.lv = null;

      target.ivAddressType = null;

      onClickView.setOnClickListener(null);
      onClickSecondView.setOnClickListener(null);
      submitView.setOnClickListener(null);
      refreshView.setOnClickListener(null);
    }
  }
}

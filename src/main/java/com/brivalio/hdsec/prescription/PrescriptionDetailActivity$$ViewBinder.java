/*
 * Connects PrescriptionDetailActivity's view fields to the views of its layout and later detaches
 * them. bind looks up each required view by id in source, casts it to the field's type and stores
 * it on the target. Five of the views also get a click listener that forwards to target.onClick,
 * and those same views are kept on the returned ViewUnbinder. Calling unbind on that object clears
 * the listeners and nulls every field bound here; a second call throws.
 */
package com.brivalio.hdsec.prescription;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

/**
 * T is bounded to the activity so the binder can write its package-visible fields directly, and a
 * subclass of the activity can reuse this binder.
 */
public class PrescriptionDetailActivity$$ViewBinder<T extends PrescriptionDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // bound.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent from source, and castView throws when the view
    // is not of the field's type; both put the quoted description in the message. A layout change
    // that drops or retypes a view therefore fails here at bind time rather than later.
    target.llytSubmit = finder.castView(finder.findRequiredView(source, R.id.llyt_submit, "field 'llytSubmit'"), R.id.llyt_submit, "field 'llytSubmit'");
    target.llytTop = finder.castView(finder.findRequiredView(source, R.id.llyt_top, "field 'llytTop'"), R.id.llyt_top, "field 'llytTop'");
    target.etMsg = finder.castView(finder.findRequiredView(source, R.id.et_msg, "field 'etMsg'"), R.id.et_msg, "field 'etMsg'");
    target.tvMsg = finder.castView(finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'"), R.id.tv_msg, "field 'tvMsg'");
    // For clickable views the found view is held in a local, so the same instance receives the
    // field, the unbinder slot and the listener.
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic' and method 'onClick'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    unbinder.picView = view;
    // DebouncingOnClickListener lets one click through and drops further clicks until the main
    // thread has moved on, so a double tap does not call onClick twice. Every clickable view is
    // routed to the single onClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPresno = finder.castView(finder.findRequiredView(source, R.id.tv_presno, "field 'tvPresno'"), R.id.tv_presno, "field 'tvPresno'");
    target.tvType = finder.castView(finder.findRequiredView(source, R.id.tv_type, "field 'tvType'"), R.id.tv_type, "field 'tvType'");
    target.tvOutPresno = finder.castView(finder.findRequiredView(source, R.id.tv_out_presno, "field 'tvOutPresno'"), R.id.tv_out_presno, "field 'tvOutPresno'");
    target.tvUsername = finder.castView(finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'"), R.id.tv_username, "field 'tvUsername'");
    target.tvDoctor = finder.castView(finder.findRequiredView(source, R.id.tv_doctor, "field 'tvDoctor'"), R.id.tv_doctor, "field 'tvDoctor'");
    target.tvHospital = finder.castView(finder.findRequiredView(source, R.id.tv_hospital, "field 'tvHospital'"), R.id.tv_hospital, "field 'tvHospital'");
    target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.btn_no, "field 'btnNo' and method 'onClick'");
    target.btnNo = finder.castView(view, R.id.btn_no, "field 'btnNo'");
    unbinder.noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_yes, "field 'btnYes' and method 'onClick'");
    target.btnYes = finder.castView(view, R.id.btn_yes, "field 'btnYes'");
    unbinder.yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_presno, "field 'llytPresno' and method 'onClick'");
    target.llytPresno = finder.castView(view, R.id.llyt_presno, "field 'llytPresno'");
    unbinder.presnoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.spinner = finder.castView(finder.findRequiredView(source, R.id.spinner, "field 'spinner'"), R.id.spinner, "field 'spinner'");
    target.llytSpinnerHolder = finder.castView(finder.findRequiredView(source, R.id.llyt_spinner_holder, "field 'llytSpinnerHolder'"), R.id.llyt_spinner_holder, "field 'llytSpinnerHolder'");
    target.rlytSpinner = finder.castView(finder.findRequiredView(source, R.id.rlyt_spinner, "field 'rlytSpinner'"), R.id.rlyt_spinner, "field 'rlytSpinner'");
    target.llytAuditorDetail = finder.castView(finder.findRequiredView(source, R.id.llyt_auditor_detail, "field 'llytAuditorDetail'"), R.id.llyt_auditor_detail, "field 'llytAuditorDetail'");
    target.tvAuditorName = finder.castView(finder.findRequiredView(source, R.id.tv_auditor_name, "field 'tvAuditorName'"), R.id.tv_auditor_name, "field 'tvAuditorName'");
    target.tvAuditTime = finder.castView(finder.findRequiredView(source, R.id.tv_audit_time, "field 'tvAuditTime'"), R.id.tv_audit_time, "field 'tvAuditTime'");
    view = finder.findRequiredView(source, R.id.llyt_detail, "field 'llytDetail' and method 'onClick'");
    target.llytDetail = finder.castView(view, R.id.llyt_detail, "field 'llytDetail'");
    unbinder.detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSex = finder.castView(finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'"), R.id.tv_sex, "field 'tvSex'");
    target.tvAge = finder.castView(finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'"), R.id.tv_age, "field 'tvAge'");
    target.tvPhnoe = finder.castView(finder.findRequiredView(source, R.id.tv_phnoe, "field 'tvPhnoe'"), R.id.tv_phnoe, "field 'tvPhnoe'");
    target.tvRxtype = finder.castView(finder.findRequiredView(source, R.id.tv_rxtype, "field 'tvRxtype'"), R.id.tv_rxtype, "field 'tvRxtype'");
    target.tvDescribe = finder.castView(finder.findRequiredView(source, R.id.tv_describe, "field 'tvDescribe'"), R.id.tv_describe, "field 'tvDescribe'");
    // The returned unbinder is the only handle to these bindings, and the caller must keep it in
    // order to release them.
    return unbinder;
  }

  /**
   * Hook that lets a subclass supply its own ViewUnbinder; the default just wraps the target.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  /**
   * Holds the target and the clickable views until release. target becomes null once unbind has
   * run, which is how a second unbind is detected.
   */
  protected static class ViewUnbinder<T extends PrescriptionDetailActivity> implements Unbinder {
    private T target;

    /**
     * These five views are kept here because the target's own fields are nulled during release
     * while their listeners still have to be removed.
     */
    View picView;

    View noView;

    View yesView;

    View presnoView;

    View detailView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    /**
     * Each listener is removed before the matching field is nulled. The slots are dereferenced
     * without null checks, so this relies on bind having completed.
     */
    protected void releaseViews(T target) {
      target.llytSubmit = null;
      target.llytTop = null;
      target.etMsg = null;
      target.tvMsg = null;
      picView.setOnClickListener(null);
      target.ivPic = null;
      target.tvPresno = null;
      target.tvType = null;
      target.tvOutPresno = null;
      target.tvUsername = null;
      target.tvDoctor = null;
      target.tvHospital = null;
      target.tvTime = null;
      noView.setOnClickListener(null);
      target.btnNo = null;
      yesView.setOnClickListener(null);
      target.btnYes = null;
      presnoView.setOnClickListener(null);
      target.llytPresno = null;
      target.spinner = null;
      target.llytSpinnerHolder = null;
      target.rlytSpinner = null;
      target.llytAuditorDetail = null;
      target.tvAuditorName = null;
      target.tvAuditTime = null;
      detailView.setOnClickListener(null);
      target.llytDetail = null;
      target.tvSex = null;
      target.tvAge = null;
      target.tvPhnoe = null;
      target.tvRxtype = null;
      target.tvDescribe = null;
    }

    @Override
    public final void unbind() {
      // Reading the field into a local lets the null check and the release both use one value.
      T target = this.target;
      // Repeat calls are refused instead of releasing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      // The target is cleared only after releaseViews returns, so an exception there leaves the
      // unbinder still bound.
      this.target = null;
    }
  }
}

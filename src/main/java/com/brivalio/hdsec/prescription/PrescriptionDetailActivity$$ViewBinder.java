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

public class PrescriptionDetailActivity$$ViewBinder<T extends PrescriptionDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.llytSubmit = finder.castView(finder.findRequiredView(source, R.id.llytSubmit, "field 'llytSubmit'"), R.id.llytSubmit, "field 'llytSubmit'");
    target.llytTop = finder.castView(finder.findRequiredView(source, R.id.llytTop, "field 'llytTop'"), R.id.llytTop, "field 'llytTop'");
    target.etMsg = finder.castView(finder.findRequiredView(source, R.id.etMsg, "field 'etMsg'"), R.id.etMsg, "field 'etMsg'");
    target.tvMsg = finder.castView(finder.findRequiredView(source, R.id.tvMsg, "field 'tvMsg'"), R.id.tvMsg, "field 'tvMsg'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic' and method 'onClick'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    unbinder.picView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPresno = finder.castView(finder.findRequiredView(source, R.id.tvPresno, "field 'tvPresno'"), R.id.tvPresno, "field 'tvPresno'");
    target.tvType = finder.castView(finder.findRequiredView(source, R.id.tvType, "field 'tvType'"), R.id.tvType, "field 'tvType'");
    target.tvOutPresno = finder.castView(finder.findRequiredView(source, R.id.tvOutPresno, "field 'tvOutPresno'"), R.id.tvOutPresno, "field 'tvOutPresno'");
    target.tvUsername = finder.castView(finder.findRequiredView(source, R.id.tvUsername, "field 'tvUsername'"), R.id.tvUsername, "field 'tvUsername'");
    target.tvDoctor = finder.castView(finder.findRequiredView(source, R.id.tvDoctor, "field 'tvDoctor'"), R.id.tvDoctor, "field 'tvDoctor'");
    target.tvHospital = finder.castView(finder.findRequiredView(source, R.id.tvHospital, "field 'tvHospital'"), R.id.tvHospital, "field 'tvHospital'");
    target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'"), R.id.tvTime, "field 'tvTime'");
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
    target.llytSpinnerHolder = finder.castView(finder.findRequiredView(source, R.id.llytSpinnerHolder, "field 'llytSpinnerHolder'"), R.id.llytSpinnerHolder, "field 'llytSpinnerHolder'");
    target.rlytSpinner = finder.castView(finder.findRequiredView(source, R.id.rlytSpinner, "field 'rlytSpinner'"), R.id.rlytSpinner, "field 'rlytSpinner'");
    target.llytAuditorDetail = finder.castView(finder.findRequiredView(source, R.id.llytAuditorDetail, "field 'llytAuditorDetail'"), R.id.llytAuditorDetail, "field 'llytAuditorDetail'");
    target.tvAuditorName = finder.castView(finder.findRequiredView(source, R.id.tvAuditorName, "field 'tvAuditorName'"), R.id.tvAuditorName, "field 'tvAuditorName'");
    target.tvAuditTime = finder.castView(finder.findRequiredView(source, R.id.tvAuditTime, "field 'tvAuditTime'"), R.id.tvAuditTime, "field 'tvAuditTime'");
    view = finder.findRequiredView(source, R.id.llyt_detail, "field 'llytDetail' and method 'onClick'");
    target.llytDetail = finder.castView(view, R.id.llyt_detail, "field 'llytDetail'");
    unbinder.detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSex = finder.castView(finder.findRequiredView(source, R.id.tvSex, "field 'tvSex'"), R.id.tvSex, "field 'tvSex'");
    target.tvAge = finder.castView(finder.findRequiredView(source, R.id.tvAge, "field 'tvAge'"), R.id.tvAge, "field 'tvAge'");
    target.tvPhnoe = finder.castView(finder.findRequiredView(source, R.id.tvPhnoe, "field 'tvPhnoe'"), R.id.tvPhnoe, "field 'tvPhnoe'");
    target.tvRxtype = finder.castView(finder.findRequiredView(source, R.id.tvRxtype, "field 'tvRxtype'"), R.id.tvRxtype, "field 'tvRxtype'");
    target.tvDescribe = finder.castView(finder.findRequiredView(source, R.id.tvDescribe, "field 'tvDescribe'"), R.id.tvDescribe, "field 'tvDescribe'");
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  protected static class ViewUnbinder<T extends PrescriptionDetailActivity> implements Unbinder {
    private T target;

    View picView;

    View noView;

    View yesView;

    View presnoView;

    View detailView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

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
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }
  }
}

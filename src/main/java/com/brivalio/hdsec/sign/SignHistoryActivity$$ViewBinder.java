/*
 * Binds the sign-history screen's views into the activity's fields and returns an unbinder that
 * later sets the same fields back to null. bind looks up each view id in the source, casts it to
 * the field's type and assigns it. The unbinder keeps a reference to the activity until unbind
 * clears both the fields and that reference, so unbind can run only once per bind.
 */
package com.brivalio.hdsec.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class SignHistoryActivity$$ViewBinder<T extends SignHistoryActivity> implements ViewBinder<T> {

  /**
   * Protected factory so a subclass can supply its own unbinder; bind calls it before assigning
   * any field.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);

    // The first four views (time label, pager and both arrows) are looked up as optional, so an
    // absent id leaves the field null instead of failing. The rest use findRequiredView, which
    // fails with the quoted field name if the id is missing from the layout.
    target.tvTime = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_time, null),R.id.tv_time, "field 'tvTime'");
    target.viewPager = (ViewPager) finder.castView((View) finder.findOptionalView(source, R.id.view_pager, null),R.id.view_pager, "field 'viewPager'");
    target.ivLast = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.iv_last, null),R.id.iv_last, "field 'ivLast'");
    target.ivNext = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.iv_next, null),R.id.iv_next, "field 'ivNext'");
    target.lvRecord = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_record, "field 'lvRecord'"),R.id.lv_record, "field 'lvRecord'");
    target.tvNoData = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_no_data, "field 'tvNoData'"),R.id.tv_no_data, "field 'tvNoData'");
    target.tvHeader = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'"),R.id.tv_header, "field 'tvHeader'");
    target.tvPracticalDay = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_practical_day, "field 'tvPracticalDay'"),R.id.tv_practical_day, "field 'tvPracticalDay'");
    target.tvBeLate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_be_late, "field 'tvBeLate'"),R.id.tv_be_late, "field 'tvBeLate'");
    target.tvAbsenteeism = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_absenteeism, "field 'tvAbsenteeism'"),R.id.tv_absenteeism, "field 'tvAbsenteeism'");
    target.tvLeave = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_leave, "field 'tvLeave'"),R.id.tv_leave, "field 'tvLeave'");
    target.tvNormalDay = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_normal_day, "field 'tvNormalDay'"),R.id.tv_normal_day, "field 'tvNormalDay'");
    target.tvTardy = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_tardy, "field 'tvTardy'"),R.id.tv_tardy, "field 'tvTardy'");
    target.tvOutSide = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_out_side, "field 'tvOutSide'"),R.id.tv_out_side, "field 'tvOutSide'");
    target.tvOther = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_other, "field 'tvOther'"),R.id.tv_other, "field 'tvOther'");
    target.tvNotSignOut = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_not_sign_out, "field 'tvNotSignOut'"),R.id.tv_not_sign_out, "field 'tvNotSignOut'");
    target.tvCivminer = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_civminer, "field 'tvCivminer'"),R.id.tv_civminer, "field 'tvCivminer'");
    return unbinder;
  }

  /**
   * Holds the bound activity between bind and unbind; a null reference marks bindings that are
   * already released.
   */
  protected static class BindingUnbinder<T extends SignHistoryActivity> implements Unbinder {
    private T activity;

    protected BindingUnbinder(T target) {
      activity = target;
    }

    /**
     * Must clear the same seventeen fields that bind assigns, so a field added to bind needs a
     * matching line here.
     */
    protected void releaseViews(T target) {
      target.tvTime = null;
      target.viewPager = null;
      target.ivLast = null;
      target.ivNext = null;
      target.lvRecord = null;
      target.tvNoData = null;
      target.tvHeader = null;
      target.tvPracticalDay = null;
      target.tvBeLate = null;
      target.tvAbsenteeism = null;
      target.tvLeave = null;
      target.tvNormalDay = null;
      target.tvTardy = null;
      target.tvOutSide = null;
      target.tvOther = null;
      target.tvNotSignOut = null;
      target.tvCivminer = null;
    }

    @Override
    public final void unbind() {
      T target = activity;
      // A second unbind finds the reference already cleared and throws instead of nulling the
      // fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      // Dropping the reference after releasing the views lets the activity be collected and arms
      // the check above for any later call.
      activity = null;
    }
  }
}

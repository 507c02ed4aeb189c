/*
 * Wires TrainCJActivity's views and click handlers from a layout source, and later undoes that
 * wiring. bind looks up each view id through the Finder and casts it into the matching activity
 * field. It attaches debounced listeners to two buttons, both of which call the activity's portal
 * method, and returns an unbinder holding the activity and those two buttons. unbind must follow
 * bind and can run only once; it clears the fields and detaches the listeners.
 */
package com.brivalio.hdsec.train;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainCJActivity$$ViewBinder<T extends TrainCJActivity> implements ViewBinder<T> {
  protected TrainCJActivity$$ViewBinder.TrainCJUnbinder<T> createUnbinder(T target) {
    return new TrainCJActivity$$ViewBinder.TrainCJUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    TrainCJActivity$$ViewBinder.TrainCJUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    // Optional lookups pass no description, so a missing lv, tv_score, tv_correct_num,
    // tv_wrong_num or sv leaves its field null instead of failing; tv_credit and both buttons use
    // required lookups.
    view = finder.findOptionalView(source, R.id.lv, null);
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findOptionalView(source, R.id.tv_score, null);
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = finder.findOptionalView(source, R.id.tv_correct_num, null);
    target.tvCorrectNum = finder.castView(view, R.id.tv_correct_num, "field 'tvCorrectNum'");
    view = finder.findOptionalView(source, R.id.tv_wrong_num, null);
    target.tvWrongNum = finder.castView(view, R.id.tv_wrong_num, "field 'tvWrongNum'");
    view = finder.findOptionalView(source, R.id.sv, null);
    target.sv = finder.castView(view, R.id.sv, "field 'sv'");
    view = finder.findRequiredView(source, R.id.tv_credit, "field 'tvCredit'");
    target.tvCredit = finder.castView(view, R.id.tv_credit, "field 'tvCredit'");
    view = finder.findRequiredView(source, R.id.btn_ct, "method 'portal'");
    // The button is kept in the unbinder so releaseViews can remove its listener later.
    viewBinding.firstPortal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.portal(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_wj, "method 'portal'");
    viewBinding.secondPortal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.portal(v);
      }
    });
    return viewBinding;
  }

  protected static class TrainCJUnbinder<T extends TrainCJActivity> implements Unbinder {
    private T target;

    View firstPortal;

    View secondPortal;

    protected TrainCJUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      T target = this.target;
      releaseViews(target);
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.lv = null;
      target.tvScore = null;
      target.tvCorrectNum = null;
      target.tvWrongNum = null;
      target.sv = null;
      target.tvCredit = null;
      firstPortal.setOnClickListener(null);
      secondPortal.setOnClickListener(null);
    }
  }
}

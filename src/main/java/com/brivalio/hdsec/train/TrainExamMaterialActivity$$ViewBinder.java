/*
 * Binds the exam material screen's web view to the activity's field and routes clicks on the
 * submit text to the activity's submit method, returning an unbinder that undoes both. Both
 * lookups are required, so bind fails with the quoted description when either id is missing from
 * the layout.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainExamMaterialActivity$$ViewBinder<T extends com.brivalio.hdsec.train.TrainExamMaterialActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    TrainExamMaterialActivity$$ViewBinder.ExamMaterialUnbinder<T> unbinder = createUnbinder(target);
    target.webview = (WebView) finder.castView(finder.findRequiredView(source, R.id.webview, "field 'webview'"), R.id.webview, "field 'webview'");
    View view;
    // The submit view has no field on the activity, so the unbinder keeps it in order to remove
    // the listener later.
    view = finder.findRequiredView(source, R.id.tv_submit, "method 'submit'");
    unbinder.submitView = view;
    // The debouncing listener drops a click that comes too soon after one already handled, so a
    // double tap calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    return unbinder;
  }

  protected TrainExamMaterialActivity$$ViewBinder.ExamMaterialUnbinder<T> createUnbinder(T target) {
    return new TrainExamMaterialActivity$$ViewBinder.ExamMaterialUnbinder<T>(target);
  }

  protected static class ExamMaterialUnbinder<T extends com.brivalio.hdsec.train.TrainExamMaterialActivity> implements Unbinder {
    private T target;

    View submitView;

    protected ExamMaterialUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Throws on a second unbind, since the first one has cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.webview = null;
      submitView.setOnClickListener(null);
    }
  }
}

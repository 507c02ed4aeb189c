/*
 * Binds the detail screen's views to the activity's fields and wires the open-file text to the
 * activity's openPdf method, then returns an unbinder that undoes both. bind can only work once
 * the activity's layout exists, because each lookup searches source for a fixed id. Required
 * lookups fail with the quoted description when a view is missing. The unbinder keeps the clicked
 * view so its listener can be detached later, and it can be used only once.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainDataDetailActivity$$ViewBinder<T extends com.brivalio.hdsec.train.TrainDataDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    TrainDataDetailActivity$$ViewBinder.DetailActivityUnbinder<T> unbinder = createUnbinder(target);
    // Only tv_text uses an optional lookup, so a layout without it does not stop binding; every
    // other view below is required.
    target.tvText = (TextView) finder.castView(finder.findOptionalView(source, R.id.tv_text, null), R.id.tv_text, "field 'tvText'");
    target.tvDocType = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_doc_type, "field 'tvDocType'"), R.id.tv_doc_type, "field 'tvDocType'");
    View view;
    view = finder.findRequiredView(source, R.id.tv_open_pdf, "field 'tvOpenPdf' and method 'openPdf'");
    target.tvOpenPdf = (TextView) finder.castView(view, R.id.tv_open_pdf, "field 'tvOpenPdf'");
    // Kept on the unbinder because unbind nulls target.tvOpenPdf, while the listener still has to
    // be removed from this same view.
    unbinder.openPdfView = view;
    // The debouncing listener ignores a click that follows too closely on one already handled, so
    // a quick double tap calls openPdf once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPdf();
      }
    });
    target.pbOpen = (ProgressBar) finder.castView(finder.findRequiredView(source, R.id.pb_open, "field 'pbOpen'"), R.id.pb_open, "field 'pbOpen'");
    target.viewpager = (ViewPager) finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
    target.llytOpen = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.llyt_open, "field 'llytOpen'"), R.id.llyt_open, "field 'llytOpen'");
    target.rlytPage = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.rlyt_page, "field 'rlytPage'"), R.id.rlyt_page, "field 'rlytPage'");
    target.tvPageNum = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_page_num, "field 'tvPageNum'"), R.id.tv_page_num, "field 'tvPageNum'");
    target.llytTop = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.llyt_top, "field 'llytTop'"), R.id.llyt_top, "field 'llytTop'");
    return unbinder;
  }

  /**
   * Protected so that a subclass of this binder can supply its own unbinder type.
   */
  protected TrainDataDetailActivity$$ViewBinder.DetailActivityUnbinder<T> createUnbinder(T target) {
    return new TrainDataDetailActivity$$ViewBinder.DetailActivityUnbinder<T>(target);
  }

  protected static class DetailActivityUnbinder<T extends com.brivalio.hdsec.train.TrainDataDetailActivity> implements Unbinder {
    private T target;

    View openPdfView;

    protected DetailActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first call cleared target, which is what this check
      // reads.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.tvText = null;
      target.tvDocType = null;
      // Detaches the openPdf click handler, so the view no longer calls back into the activity.
      openPdfView.setOnClickListener(null);
      target.tvOpenPdf = null;
      target.pbOpen = null;
      target.viewpager = null;
      target.llytOpen = null;
      target.rlytPage = null;
      target.tvPageNum = null;
      target.llytTop = null;
    }
  }
}

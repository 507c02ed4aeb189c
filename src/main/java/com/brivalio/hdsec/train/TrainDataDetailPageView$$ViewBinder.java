/*
 * Binds the page view's image and loading label to the view's fields and returns an unbinder that
 * clears them again. Both lookups are required, so a layout missing either id makes bind fail with
 * the quoted field description. The unbinder holds the target only until unbind, which nulls both
 * fields and throws if it is called a second time.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainDataDetailPageView$$ViewBinder<T extends com.brivalio.hdsec.train.TrainDataDetailPageView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    TrainDataDetailPageView$$ViewBinder.PageViewUnbinder<T> unbinder = createUnbinder(target);
    target.img = (ImageView) finder.castView(finder.findRequiredView(source, R.id.img, "field 'img'"), R.id.img, "field 'img'");
    target.tvLoading = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_loading, "field 'tvLoading'"), R.id.tv_loading, "field 'tvLoading'");
    return unbinder;
  }

  protected TrainDataDetailPageView$$ViewBinder.PageViewUnbinder<T> createUnbinder(T target) {
    return new TrainDataDetailPageView$$ViewBinder.PageViewUnbinder<T>(target);
  }

  protected static class PageViewUnbinder<T extends com.brivalio.hdsec.train.TrainDataDetailPageView> implements Unbinder {
    private T target;

    protected PageViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks the bindings as already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.img = null;
      target.tvLoading = null;
    }
  }
}

/*
 * Binds the image screen's name label and zoomable photo view to the activity's fields, and
 * returns an unbinder that nulls them again. Both ids are required, so a layout without either one
 * makes bind fail with the quoted description. No click handlers are set, so the unbinder only has
 * fields to clear.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

import uk.co.senab.photoview.PhotoView;

public class TrainDataImageActivity$$ViewBinder<T extends com.brivalio.hdsec.train.TrainDataImageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    TrainDataImageActivity$$ViewBinder.ImageActivityUnbinder<T> unbinder = createUnbinder(target);
    target.tvText = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_text, "field 'tvText'"), R.id.tv_text, "field 'tvText'");
    target.img = (PhotoView) finder.castView(finder.findRequiredView(source, R.id.img, "field 'img'"), R.id.img, "field 'img'");
    return unbinder;
  }

  protected TrainDataImageActivity$$ViewBinder.ImageActivityUnbinder<T> createUnbinder(T target) {
    return new TrainDataImageActivity$$ViewBinder.ImageActivityUnbinder<T>(target);
  }

  protected static class ImageActivityUnbinder<T extends com.brivalio.hdsec.train.TrainDataImageActivity> implements Unbinder {
    private T target;

    protected ImageActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.tvText = null;
      target.img = null;
    }
  }
}

/*
 * Binds the four text views of a UCFeedbackAdapter.ViewHolder. bind looks up each required view in
 * the source by its R.id, casts it into the matching holder field, and returns an unbinder that
 * later sets those same four fields back to null. The unbinder keeps the target only until its
 * first unbind.
 */
package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class UCFeedbackAdapter$ViewHolder$$ViewBinder<T extends UCFeedbackAdapter.ViewHolder>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_one, "field 'tvOne'");
    target.tvOne = finder.castView(view, R.id.tv_one, "field 'tvOne'");
    view = finder.findRequiredView(source, R.id.tv_two, "field 'tvTwo'");
    target.tvTwo = finder.castView(view, R.id.tv_two, "field 'tvTwo'");
    view = finder.findRequiredView(source, R.id.tv_three, "field 'tvThree'");
    target.tvThree = finder.castView(view, R.id.tv_three, "field 'tvThree'");
    view = finder.findRequiredView(source, R.id.tv_busname, "field 'tvBusname'");
    target.tvBusname = finder.castView(view, R.id.tv_busname, "field 'tvBusname'");
    return unbinder;
  }

  /**
   * A subclass can override this to return its own unbinder type. bind calls it before any view
   * lookup.
   */
  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<>(target);
  }

  protected static class ViewHolderUnbinder<T extends UCFeedbackAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.tvOne = null;
      target.tvTwo = null;
      target.tvThree = null;
      target.tvBusname = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}

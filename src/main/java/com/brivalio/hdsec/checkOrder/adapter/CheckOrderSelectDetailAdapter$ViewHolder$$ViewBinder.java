/*
 * Fills the checkbox image and seven numbered TextViews of
 * CheckOrderSelectDetailAdapter.ViewHolder from a selectable row's views, and clears them again.
 * bind looks up each id in the source, casts the found view to the field's declared type and
 * stores it. It then returns an unbinder holding the holder, and unbind nulls all eight fields and
 * releases it.
 */
package com.brivalio.hdsec.checkOrder.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class CheckOrderSelectDetailAdapter$ViewHolder$$ViewBinder<T extends CheckOrderSelectDetailAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    CheckOrderSelectDetailAdapter$ViewHolder$$ViewBinder.CheckOrderSelectDetailViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Every id here is required, so cb and tv1 through tv7 must each be present in the row layout,
    // or binding fails with an error naming the quoted field.
    view = finder.findRequiredView(source, R.id.cb, "field 'cb'");
    target.cb = finder.castView(view, R.id.cb, "field 'cb'");
    view = finder.findRequiredView(source, R.id.tv1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.tv2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.tv2, "field 'tv2'");
    view = finder.findRequiredView(source, R.id.tv3, "field 'tv3'");
    target.tv3 = finder.castView(view, R.id.tv3, "field 'tv3'");
    view = finder.findRequiredView(source, R.id.tv4, "field 'tv4'");
    target.tv4 = finder.castView(view, R.id.tv4, "field 'tv4'");
    view = finder.findRequiredView(source, R.id.tv5, "field 'tv5'");
    target.tv5 = finder.castView(view, R.id.tv5, "field 'tv5'");
    view = finder.findRequiredView(source, R.id.tv6, "field 'tv6'");
    target.tv6 = finder.castView(view, R.id.tv6, "field 'tv6'");
    view = finder.findRequiredView(source, R.id.tv7, "field 'tv7'");
    target.tv7 = finder.castView(view, R.id.tv7, "field 'tv7'");
    return unbinder;
  }

  protected CheckOrderSelectDetailViewHolderUnbinder<T> createUnbinder(T target) {
    return new CheckOrderSelectDetailViewHolderUnbinder<T>(target);
  }

  protected static class CheckOrderSelectDetailViewHolderUnbinder<T extends CheckOrderSelectDetailAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected CheckOrderSelectDetailViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so a subclass cannot skip the null check or the release of the holder. Only
     * unbindViews is open to overriding.
     */
    @Override public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      this.target = null;
    }

    /**
     * Sets back to null exactly the eight fields bind assigned, in the same order.
     */
    protected void unbindViews(T target) {
      target.cb = null;
      target.tv1 = null;
      target.tv2 = null;
      target.tv3 = null;
      target.tv4 = null;
      target.tv5 = null;
      target.tv6 = null;
      target.tv7 = null;
    }
  }
}

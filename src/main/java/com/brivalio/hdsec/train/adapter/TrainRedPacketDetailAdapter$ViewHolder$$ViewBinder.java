/*
 * Binds four views of a list row into a TrainRedPacketDetailAdapter.ViewHolder and returns an
 * Unbinder that later clears them. bind looks up each view in source by its numeric id, casts it
 * to the field's type and stores it on target. The unbinder keeps that target so unbind can set
 * the same four fields back to null.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TrainRedPacketDetailAdapter$ViewHolder$$ViewBinder<T extends TrainRedPacketDetailAdapter.ViewHolder>
  implements ViewBinder<T>
{
  /**
   * Called first in bind; overriding it changes the Unbinder that bind returns.
   */
  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    target.ivFace = ((ImageView)finder.castView((View)finder.findRequiredView(source, 2131297003, "field 'ivFace'"), 2131297003, "field 'ivFace'"));
    target.tvName = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131298364, "field 'tvName'"), 2131298364, "field 'tvName'"));
    target.tvTime = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131298562, "field 'tvTime'"), 2131298562, "field 'tvTime'"));
    target.tvSum = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131298539, "field 'tvSum'"), 2131298539, "field 'tvSum'"));
    return unbinder;
  }

  protected static class ViewHolderUnbinder<T extends TrainRedPacketDetailAdapter.ViewHolder>
    implements Unbinder
  {
    private T target;

    protected ViewHolderUnbinder(T target)
    {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.ivFace = null;
      target.tvName = null;
      target.tvTime = null;
      target.tvSum = null;
    }

    @Override
    public final void unbind()
    {
      // unbind works only once: after clearing the fields it drops its target, so a second call
      // throws instead of touching the holder again.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(this.target);
      this.target = null;
    }
  }
}

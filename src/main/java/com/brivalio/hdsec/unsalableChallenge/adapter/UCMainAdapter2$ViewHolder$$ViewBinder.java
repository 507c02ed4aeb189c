/*
 * Binds the three text views of a UCMainAdapter2.ViewHolder by their R.id values and returns an
 * unbinder that nulls them again. findRequiredView fails if the inflated row lacks any of these
 * ids.
 */
package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class UCMainAdapter2$ViewHolder$$ViewBinder<T extends UCMainAdapter2.ViewHolder>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before the lookups and refers to the same target whose fields are
    // filled below.
    UCMainAdapter2ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_busname, "field 'tvBusname'");
    target.tvBusname = finder.castView(view, R.id.tv_busname, "field 'tvBusname'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.tv_sum, "field 'tvSum'");
    target.tvSum = finder.castView(view, R.id.tv_sum, "field 'tvSum'");
    return unbinder;
  }

  /**
   * Runs before any lookup in bind; a subclass may override it to supply a different unbinder.
   */
  protected UCMainAdapter2ViewHolderUnbinder<T> createUnbinder(T target) {
    return new UCMainAdapter2ViewHolderUnbinder<>(target);
  }

  protected static class UCMainAdapter2ViewHolderUnbinder<T extends UCMainAdapter2.ViewHolder> implements Unbinder {
    private T target;

    protected UCMainAdapter2ViewHolderUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.tvBusname = null;
      target.tvCount = null;
      target.tvSum = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Guards against a second unbind, since target is null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}

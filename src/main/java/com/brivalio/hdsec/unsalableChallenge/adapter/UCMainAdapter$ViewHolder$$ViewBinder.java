package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

import me.grantland.widget.AutofitTextView;

/**
 * Binds the nine views of UCMainAdapter.ViewHolder; each findRequiredView throws if its id is
 * missing from the layout.
 */
public class UCMainAdapter$ViewHolder$$ViewBinder<T extends UCMainAdapter.ViewHolder>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Made before the lookups so the returned unbinder refers to the fields being filled.
    UCMainViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.cb, "field 'cb'");
    target.cb = finder.castView(view, R.id.cb, "field 'cb'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_kc, "field 'tvKc'");
    target.tvKc = finder.castView(view, R.id.tv_kc, "field 'tvKc'");
    view = finder.findRequiredView(source, R.id.tv_kczb, "field 'tvKczb'");
    target.tvKczb = finder.castView(view, R.id.tv_kczb, "field 'tvKczb'");
    view = finder.findRequiredView(source, R.id.tv_xl, "field 'tvXl'");
    target.tvXl = finder.castView(view, R.id.tv_xl, "field 'tvXl'");
    view = finder.findRequiredView(source, R.id.tv_kxts, "field 'tvKxts'");
    target.tvKxts = finder.castView(view, R.id.tv_kxts, "field 'tvKxts'");
    view = finder.findRequiredView(source, R.id.rlyt_content, "field 'rlytContent'");
    target.rlytContent = finder.castView(view, R.id.rlyt_content, "field 'rlytContent'");
    view = finder.findRequiredView(source, R.id.rlyt_right, "field 'rlytRight'");
    target.rlytRight = finder.castView(view, R.id.rlyt_right, "field 'rlytRight'");
    view = finder.findRequiredView(source, R.id.llyt_root, "field 'llytRoot'");
    target.llytRoot = finder.castView(view, R.id.llyt_root, "field 'llytRoot'");
    return unbinder;
  }

  protected UCMainViewHolderUnbinder<T> createUnbinder(T target) {
    return new UCMainViewHolderUnbinder<>(target);
  }

  protected static class UCMainViewHolderUnbinder<T extends UCMainAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected UCMainViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Sets every bound field to null so the holder no longer keeps references to its views.
     */
    protected void unbindViews(T target) {
      target.cb = null;
      target.tvName = null;
      target.tvKc = null;
      target.tvKczb = null;
      target.tvXl = null;
      target.tvKxts = null;
      target.rlytContent = null;
      target.rlytRight = null;
      target.llytRoot = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}

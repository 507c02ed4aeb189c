/*
 * Binds the five view fields of a UCListAdapter.ViewHolder from a source view and returns an
 * Unbinder that sets them back to null. bind looks up each required view by its id, casts it to
 * the field's type and assigns it to the target. createUnbinder is a protected hook, so a subclass
 * can supply its own unbinder. The unbinder keeps the target until unbind is called, and it can be
 * called only once.
 */
package com.brivalio.hdsec.unsalableChallenge.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class UCListAdapter$ViewHolder$$ViewBinder<T extends UCListAdapter.ViewHolder>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, but it is returned only after every field has
    // been assigned.
    UCListViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field, so a lookup failure can say which binding could not
    // be found.
    view = finder.findRequiredView(source, 2131297091, "field 'ivType1'");
    target.ivType1 = finder.castView(view, 2131297091, "field 'ivType1'");
    view = finder.findRequiredView(source, 2131297092, "field 'ivType2'");
    target.ivType2 = finder.castView(view, 2131297092, "field 'ivType2'");
    view = finder.findRequiredView(source, 2131298364, "field 'tvName'");
    target.tvName = finder.castView(view, 2131298364, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, 2131296496, "field 'btnFeedback'");
    target.btnFeedback = finder.castView(view, 2131296496, "field 'btnFeedback'");
    return unbinder;
  }

  protected UCListViewHolderUnbinder<T> createUnbinder(T target) {
    return new UCListViewHolderUnbinder<>(target);
  }

  /**
   * Holds the bound target so that unbind can clear the same fields that bind filled.
   */
  protected static class UCListViewHolderUnbinder<T extends UCListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected UCListViewHolderUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.ivType1 = null;
      target.ivType2 = null;
      target.tvName = null;
      target.tvContent = null;
      target.btnFeedback = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind finds the target already null and fails here instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      // Dropping the reference makes unbind one-shot and releases the target.
      this.target = null;
    }
  }
}

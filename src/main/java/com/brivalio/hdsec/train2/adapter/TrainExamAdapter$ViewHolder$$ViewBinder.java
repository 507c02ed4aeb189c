/*
 * Binds a `TrainExamAdapter.ViewHolder`'s check box, content text and image to their views in an
 * item layout, and returns an unbinder that clears those three fields again. `bind` looks up each
 * view by id, requiring it to be present, then casts it and assigns it to the holder.
 */
package com.brivalio.hdsec.train2.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainExamAdapter$ViewHolder$$ViewBinder<T extends TrainExamAdapter.ViewHolder> implements
    ViewBinder<T> {
  /** Creates the unbinder for the given target. */
  protected TrainExamAdapter$ViewHolder$$ViewBinder.TrainExamBindingUnbinder<T> createUnbinder(T target) {
    return new TrainExamBindingUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    TrainExamAdapter$ViewHolder$$ViewBinder.TrainExamBindingUnbinder<T> unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, 2131296559, "field 'cb'");
    target.cb = finder.castView(view, 2131296559, "field 'cb'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, 2131297015, "field 'ivImg'");
    target.ivImg = finder.castView(view, 2131297015, "field 'ivImg'");
    return unbinder;
  }

  /**
   * Simplest implementation of {@link butterknife.Unbinder} that nulls  all views 
   * in a {@link butterknife.Unbinder#unbind()} for field injections.
   */
  protected static class TrainExamBindingUnbinder<T extends TrainExamAdapter.ViewHolder> implements Unbinder {
    /**
     * Held until `unbind` and then set to null, which marks the bindings as cleared.
     */
    private T target;

    protected TrainExamBindingUnbinder(T target) {
      this.target = target;
    }

    /** Clears all views on the target. */
    protected void clearFields(T target) {
      target.cb = null;
      target.tvContent = null;
      target.ivImg = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      // `unbind` may run only once; a second call finds `target` null and throws
      // `IllegalStateException`.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }
  }
}

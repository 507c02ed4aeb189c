/*
 * Binds a TrainExamInputAdapter.ViewHolder to its answer field: bind looks up one required
 * EditText by id in the source and stores it in etAnswer. It returns an unbinder that clears that
 * field again. The unbinder works once; a second unbind throws IllegalStateException.
 */
package com.brivalio.hdsec.train2.adapter;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TrainExamInputAdapter$ViewHolder$$ViewBinder<T extends TrainExamInputAdapter.ViewHolder> implements
    ViewBinder<T> {
  /** Creates the unbinder for the given target. */
  protected TrainExamInputAdapter$ViewHolder$$ViewBinder.TrainExamInputBindingUnbinder<T> createUnbinder(
      T target) {
    return new TrainExamInputBindingUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    TrainExamInputAdapter$ViewHolder$$ViewBinder.TrainExamInputBindingUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // The lookup fails, naming etAnswer in its error, if the row layout lacks this id.
    view = finder.findRequiredView(source, 2131296731, "field 'etAnswer'");
    target.etAnswer = finder.castView(view, 2131296731, "field 'etAnswer'");
    return unbinder;
  }

  /**
   * Simplest implementation of {@link butterknife.Unbinder} that nulls  all views 
   * in a {@link butterknife.Unbinder#unbind()} for field injections.
   */
  protected static class TrainExamInputBindingUnbinder<T extends TrainExamInputAdapter.ViewHolder> implements Unbinder {
    /**
     * unbind clears this reference, which makes a repeated unbind detectable.
     */
    private T target;

    protected TrainExamInputBindingUnbinder(T target) {
      this.target = target;
    }

    /** Clears all views on the target. */
    protected void clearFields(T target) {
      target.etAnswer = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }
  }
}

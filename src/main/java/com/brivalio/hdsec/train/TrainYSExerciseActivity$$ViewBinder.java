/*
 * Binds the single ExpandableListView of TrainYSExerciseActivity into its `elv` field and nulls it
 * again on unbind. The unbinder keeps the target only until unbind, so a second unbind call throws
 * IllegalStateException.
 */
package com.brivalio.hdsec.train;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainYSExerciseActivity$$ViewBinder<T extends TrainYSExerciseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    target.elv = finder.castView(finder.findOptionalView(source, R.id.elv, null), R.id.elv, "field 'elv'");
    return unbinder;
  }

  protected ExerciseUnbinder<T> createUnbinder(T target) {
    return new ExerciseUnbinder<>(target);
  }

  protected static class ExerciseUnbinder<T extends TrainYSExerciseActivity> implements Unbinder {
    private T target;

    protected ExerciseUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears only `elv`, the one field that bind sets.
     */
    protected void clearBindings(T target) {
      target.elv = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      this.target = null;
    }
  }
}

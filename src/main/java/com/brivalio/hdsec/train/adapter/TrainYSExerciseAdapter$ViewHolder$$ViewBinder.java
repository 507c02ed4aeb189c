/*
 * Binds the views of the holder shared by group and child rows of the exercise category list. The
 * text view is required. The image is looked up as optional, so the same holder also binds a
 * layout without it, and unbind clears both fields.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.grantland.widget.AutofitTextView;

public class TrainYSExerciseAdapter$ViewHolder$$ViewBinder<T extends TrainYSExerciseAdapter.ViewHolder> implements ViewBinder<T> {
  protected TrainYSExerciseAdapter$ViewHolder$$ViewBinder.ExerciseUnbinder<T> createUnbinder(T target) {
      return new TrainYSExerciseAdapter$ViewHolder$$ViewBinder.ExerciseUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
      TrainYSExerciseAdapter$ViewHolder$$ViewBinder.ExerciseUnbinder<T> unbinder = this.createUnbinder(target);
      target.tv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, 2131298120, "field 'tv'"), 2131298120, "field 'tv'");
      // findOptionalView returns null when the id is absent and the cast accepts null, so iv stays
      // null instead of binding failing.
      target.iv = (ImageView) finder.castView((View) finder.findOptionalView(source, 2131296950, null), 2131296950, "field 'iv'");
      return unbinder;
  }

  protected static class ExerciseUnbinder<T extends TrainYSExerciseAdapter.ViewHolder> implements Unbinder {
      private T target;

      protected ExerciseUnbinder(T target) {
          this.target = target;
      }

      @Override
      public final void unbind() {
          if(this.target == null) {
              throw new IllegalStateException("Bindings already cleared.");
          } else {
              this.clearFields(this.target);
              this.target = null;
          }
      }

      /**
       * Clears both fields even when iv was never found, since setting null again does no harm.
       */
      protected void clearFields(T target) {
          target.tv = null;
          target.iv = null;
      }
  }
}

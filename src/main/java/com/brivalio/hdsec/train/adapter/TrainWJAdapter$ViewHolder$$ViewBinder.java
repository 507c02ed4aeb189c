/*
 * Fills the two text fields of a TrainWJAdapter.ViewHolder from a source, looking each up by id
 * and casting it to TextView. It returns an unbinder that later nulls both fields. The unbinder
 * works once, and a second unbind throws.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainWJAdapter$ViewHolder$$ViewBinder<T extends TrainWJAdapter.ViewHolder> implements ViewBinder<T> {
  protected TrainWJAdapter$ViewHolder$$ViewBinder.WjUnbinder<T> createUnbinder(T target) {
      return new TrainWJAdapter$ViewHolder$$ViewBinder.WjUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
      TrainWJAdapter$ViewHolder$$ViewBinder.WjUnbinder<T> unbinder = this.createUnbinder(target);
      // The field name is passed to both calls, so a missing or wrong-typed view is reported by
      // field.
      target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
      target.tvTime = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298562, "field 'tvTime'"), 2131298562, "field 'tvTime'");
      return unbinder;
  }

  protected static class WjUnbinder<T extends TrainWJAdapter.ViewHolder> implements Unbinder {
      private T target;

      protected WjUnbinder(T target) {
          this.target = target;
      }

      @Override
      public final void unbind() {
          // target doubles as the still-bound flag: null means unbind already ran.
          if(this.target == null) {
              throw new IllegalStateException("Bindings already cleared.");
          } else {
              this.clearFields(this.target);
              this.target = null;
          }
      }

      /**
       * Has to clear exactly the fields bind sets.
       */
      protected void clearFields(T target) {
          target.tvTitle = null;
          target.tvTime = null;
      }
  }
}

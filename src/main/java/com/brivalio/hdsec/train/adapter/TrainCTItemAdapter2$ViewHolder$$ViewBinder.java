/*
 * Binds and releases the single answer box of the fill-in answer adapter's row holder. bind makes
 * the unbinder first, then finds the required view in the source and stores it on the holder.
 * unbind clears that field and drops the holder, so each unbinder works once.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TrainCTItemAdapter2$ViewHolder$$ViewBinder<T extends TrainCTItemAdapter2.ViewHolder> implements ViewBinder<T> {
  protected TrainCTItemAdapter2$ViewHolder$$ViewBinder.CtUnbinder<T> createUnbinder(T target) {
      return new TrainCTItemAdapter2$ViewHolder$$ViewBinder.CtUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
      TrainCTItemAdapter2$ViewHolder$$ViewBinder.CtUnbinder<T> unbinder = this.createUnbinder(target);
      // findRequiredView throws when the source has no view with this id, and castView throws when
      // the view is not an EditText, so a wrong row layout fails here.
      target.etAnswer = (EditText) finder.castView((View) finder.findRequiredView(source, 2131296731, "field 'etAnswer'"), 2131296731, "field 'etAnswer'");
      return unbinder;
  }

  protected static class CtUnbinder<T extends TrainCTItemAdapter2.ViewHolder> implements Unbinder {
      private T target;

      protected CtUnbinder(T target) {
          this.target = target;
      }

      @Override
      public final void unbind() {
          // A null target means this unbinder was already used, so a second call throws instead of
          // clearing twice.
          if(this.target == null) {
              throw new IllegalStateException("Bindings already cleared.");
          } else {
              this.clearFields(this.target);
              this.target = null;
          }
      }

      protected void clearFields(T target) {
          target.etAnswer = null;
      }
  }
}

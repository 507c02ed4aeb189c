/*
 * Fills the eleven view fields of a TrainDataAdapter.ViewHolder by looking each one up in a source
 * by id and casting it to the field's type. It returns an unbinder that later sets the same eleven
 * fields back to null. bind has to run before the holder's fields are read, and the returned
 * unbinder works only once.
 */
package com.brivalio.hdsec.train.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainDataAdapter$ViewHolder$$ViewBinder<T extends TrainDataAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Protected so a subclass can return its own unbinder; bind calls it before setting any field.
   */
  protected TrainDataAdapter$ViewHolder$$ViewBinder.DataUnbinder<T> createUnbinder(T target) {
      return new TrainDataAdapter$ViewHolder$$ViewBinder.DataUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
      // Created first and holding the target, so one unbind covers every field assigned below.
      TrainDataAdapter$ViewHolder$$ViewBinder.DataUnbinder<T> unbinder = this.createUnbinder(target);
      // The field name goes to both the lookup and the cast, so a missing view or a view of the
      // wrong type can be reported by the field it was meant for.
      target.ivImg = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131297015, "field 'ivImg'"), 2131297015, "field 'ivImg'");
      target.ivPlayShade = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131297047, "field 'ivPlayShade'"), 2131297047, "field 'ivPlayShade'");
      target.ivPlay = (ImageView) finder.castView((View) finder.findRequiredView(source, 2131297046, "field 'ivPlay'"), 2131297046, "field 'ivPlay'");
      // Kept as a plain View, so no cast step is needed.
      target.viewType = (View) finder.findRequiredView(source, 2131298695, "field 'viewType'");
      target.tvType = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298600, "field 'tvType'"), 2131298600, "field 'tvType'");
      target.tvTime = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298562, "field 'tvTime'"), 2131298562, "field 'tvTime'");
      target.rlytRoot = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, 2131297908, "field 'rlytRoot'"), 2131297908, "field 'rlytRoot'");
      target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
      target.tvClassify = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298194, "field 'tvClassify'"), 2131298194, "field 'tvClassify'");
      target.tvReadCount = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298445, "field 'tvReadCount'"), 2131298445, "field 'tvReadCount'");
      target.cb = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131296559, "field 'cb'"), 2131296559, "field 'cb'");
      return unbinder;
  }

  /**
   * Keeps the bound holder until unbind; a null target marks the bindings as already cleared.
   */
  protected static class DataUnbinder<T extends TrainDataAdapter.ViewHolder> implements Unbinder {
      private T target;

      protected DataUnbinder(T target) {
          this.target = target;
      }

      @Override
      public final void unbind() {
          // A second unbind throws rather than clearing the fields twice.
          if(this.target == null) {
              throw new IllegalStateException("Bindings already cleared.");
          } else {
              this.clearFields(this.target);
              // Dropped after clearing so the unbinder no longer refers to the holder and later
              // calls take the throwing branch.
              this.target = null;
          }
      }

      /**
       * Has to null exactly the fields bind assigns; a field added to bind but not here would keep
       * its view after unbind.
       */
      protected void clearFields(T target) {
          target.ivImg = null;
          target.ivPlayShade = null;
          target.ivPlay = null;
          target.viewType = null;
          target.tvType = null;
          target.tvTime = null;
          target.rlytRoot = null;
          target.tvTitle = null;
          target.tvClassify = null;
          target.tvReadCount = null;
          target.cb = null;
      }
  }
}

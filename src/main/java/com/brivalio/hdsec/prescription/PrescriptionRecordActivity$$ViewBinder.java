/*
 * Connects the prescription-record screen's views to its fields through ButterKnife. bind looks up
 * the list, the camera and consult buttons, and the bottom and no-data layouts in the given
 * source, casting each to its field type. It routes clicks on both buttons to the activity's
 * single onClick(View) method, which tells them apart by view id. The returned unbinder keeps both
 * button views so unbind can detach their listeners and then null every field. It works once; a
 * second unbind throws IllegalStateException.
 */
package com.brivalio.hdsec.prescription;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class PrescriptionRecordActivity$$ViewBinder<T extends PrescriptionRecordActivity> implements ViewBinder<T> {

  protected PrescriptionRecordActivity$$ViewBinder.RecordUnbinder<T> createUnbinder(T view) {
    return new PrescriptionRecordActivity$$ViewBinder.RecordUnbinder(view);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    PrescriptionRecordActivity$$ViewBinder.RecordUnbinder unbinder = this.createUnbinder(target);
    target.rv = (RecyclerView)finder.castView((View)finder.findRequiredView(source, 2131297936, "field \'rv\'"), 2131297936, "field \'rv\'");
    View view = (View)finder.findRequiredView(source, 2131296482, "field \'btnCamera\' and method \'onClick\'");
    target.btnCamera = (Button)finder.castView(view, 2131296482, "field \'btnCamera\'");
    // The view is stored before the local variable is reused for the consult button, because
    // unbindViews needs each button's own reference to clear its listener.
    unbinder.cameraView = view;
    // Both buttons get separate debouncing listeners that pass the clicked view to the same
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View)finder.findRequiredView(source, 2131296489, "field \'btnConsult\' and method \'onClick\'");
    target.btnConsult = (Button)finder.castView(view, 2131296489, "field \'btnConsult\'");
    unbinder.consultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // These layouts are only bound as fields; they get no click handling.
    target.llytBottom = (LinearLayout)finder.castView((View)finder.findRequiredView(source, 2131297177, "field \'llytBottom\'"), 2131297177, "field \'llytBottom\'");
    target.llytNodata = (LinearLayout)finder.castView((View)finder.findRequiredView(source, 2131297272, "field \'llytNodata\'"), 2131297272, "field \'llytNodata\'");
    return unbinder;
  }

  protected static class RecordUnbinder<T extends PrescriptionRecordActivity> implements Unbinder {
    private T target;
    View cameraView;
    View consultView;

    protected RecordUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.rv = null;
      // Listeners are cleared through the unbinder's saved views, because the target's button
      // fields are set to null right after.
      this.cameraView.setOnClickListener(null);
      target.btnCamera = null;
      this.consultView.setOnClickListener(null);
      target.btnConsult = null;
      target.llytBottom = null;
      target.llytNodata = null;
    }

    @Override
    public final void unbind() {
      // target is the bound flag: it is cleared after the first unbind, so a repeat call throws.
      if(this.target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      } else {
        this.unbindViews(this.target);
        this.target = null;
      }
    }
  }
}

/*
 * Wires SignAlertSettingActivity to its layout for ButterKnife. bind looks up eight required views
 * by id and stores them in the activity's label and radio-button fields. It then finds four
 * clickable views and routes their clicks through debouncing listeners to the activity's onClick.
 * Those four views are kept in the BindingUnbinder that bind returns. Calling unbind on it nulls
 * the eight activity fields and detaches the four click listeners, and a second unbind call
 * throws.
 */
package com.brivalio.hdsec.sign;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SignAlertSettingActivity$$ViewBinder<T extends SignAlertSettingActivity> implements ViewBinder<T> {
  /**
   * Protected factory so a subclass can supply its own unbinder; bind stores the clickable views
   * on whatever this returns.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<>(target);
  }

  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when the id is not found, and the description string names the field
    // in that error; castView then casts the view to the field's declared type.
    target.tvLabelOne = finder.castView(finder.findRequiredView(source, 2131298321, "field 'tvLabelOne'"), 2131298321, "field 'tvLabelOne'");
    target.rbOne = finder.castView(finder.findRequiredView(source, 2131297559, "field 'rbOne'"), 2131297559, "field 'rbOne'");
    target.tvLabelTwo = finder.castView(finder.findRequiredView(source, 2131298323, "field 'tvLabelTwo'"), 2131298323, "field 'tvLabelTwo'");
    target.rbTwo = finder.castView(finder.findRequiredView(source, 2131297571, "field 'rbTwo'"), 2131297571, "field 'rbTwo'");
    target.tvLabelThree = finder.castView(finder.findRequiredView(source, 2131298322, "field 'tvLabelThree'"), 2131298322, "field 'tvLabelThree'");
    target.rbThree = finder.castView(finder.findRequiredView(source, 2131297568, "field 'rbThree'"), 2131297568, "field 'rbThree'");
    target.tvLabelFour = finder.castView(finder.findRequiredView(source, 2131298320, "field 'tvLabelFour'"), 2131298320, "field 'tvLabelFour'");
    target.rbFour = finder.castView(finder.findRequiredView(source, 2131297554, "field 'rbFour'"), 2131297554, "field 'rbFour'");
    // The clickable view is kept on the unbinder, not the activity, so unbind can later clear its
    // listener.
    unbinder.labelOneView = finder.findRequiredView(source, 2131297275, "method 'onClick'");
    // DebouncingOnClickListener passes a click on to doClick only when no other click is already
    // being handled in the same frame, so a fast double tap reaches onClick once.
    unbinder.labelOneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All four clickable views share target.onClick, which tells them apart by view id.
    unbinder.labelTwoView = finder.findRequiredView(source, 2131297356, "method 'onClick'");
    unbinder.labelTwoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.labelThreeView = finder.findRequiredView(source, 2131297349, "method 'onClick'");
    unbinder.labelThreeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.labelFourView = finder.findRequiredView(source, 2131297231, "method 'onClick'");
    unbinder.labelFourView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Holds the bound target and the four clickable views so they can be released together; a null
   * target marks the bindings as already cleared.
   */
  protected static class BindingUnbinder<T extends SignAlertSettingActivity> implements Unbinder {
    private T target;

    View labelOneView;

    View labelTwoView;

    View labelThreeView;

    View labelFourView;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulling the fields drops the activity's references to the views, and clearing the listeners
     * drops the anonymous listeners that capture target.
     */
    protected void unbindViews(T target) {
      target.tvLabelOne = null;
      target.rbOne = null;
      target.tvLabelTwo = null;
      target.rbTwo = null;
      target.tvLabelThree = null;
      target.rbThree = null;
      target.tvLabelFour = null;
      target.rbFour = null;

      labelOneView.setOnClickListener(null);
      labelTwoView.setOnClickListener(null);
      labelThreeView.setOnClickListener(null);
      labelFourView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // After the first unbind, target is null, so a second call throws here instead of clearing
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // target is cleared only after unbindViews returns, so an exception inside unbindViews
      // leaves the unbinder still marked as bound.
      this.target = null;
    }
  }
}

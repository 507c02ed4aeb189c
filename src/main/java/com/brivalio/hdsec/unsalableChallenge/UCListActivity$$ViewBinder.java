/*
 * Binds the views of UCListActivity's layout to the activity's fields and wires its click
 * handling. bind looks up each required view by id in the source, casts it to the field's type and
 * assigns it. The team and personal layouts also get debounced click listeners that forward to the
 * activity's onClick. The returned unbinder keeps those two views so that unbind can detach their
 * listeners and null every bound field, and unbind may be called only once.
 */
package com.brivalio.hdsec.unsalableChallenge;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class UCListActivity$$ViewBinder<T extends UCListActivity> implements ViewBinder<T> {
  /**
   * Views are looked up in the order listed, and findRequiredView fails with the given description
   * when an id is absent from the layout, so every listed id must exist.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    UCListActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    target.tvTips = finder.castView(finder.findRequiredView(source, R.id.tvTips, "field 'tvTips'"), R.id.tvTips, "field 'tvTips'");
    target.tvNodata = finder.castView(finder.findRequiredView(source, R.id.tvNodata, "field 'tvNodata'"), R.id.tvNodata, "field 'tvNodata'");
    view = finder.findRequiredView(source, R.id.llytTeam, "field 'llytTeam' and method 'onClick'");
    target.llytTeam = finder.castView(view, R.id.llytTeam, "field 'llytTeam'");
    // Kept on the unbinder because target.llytTeam is nulled on unbind, yet the listener still has
    // to be removed from this view.
    unbinder.teamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.llytPersonal, "field 'llytPersonal' and method 'onClick'");
    target.llytPersonal = finder.castView(view, R.id.llytPersonal, "field 'llytPersonal'");
    unbinder.personalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.cbTeam = finder.castView(finder.findRequiredView(source, R.id.cbTeam, "field 'cbTeam'"), R.id.cbTeam, "field 'cbTeam'");
    target.cbPersonal = finder.castView(finder.findRequiredView(source, R.id.cbPersonal, "field 'cbPersonal'"), R.id.cbPersonal, "field 'cbPersonal'");
    target.llytCheckbox = finder.castView(finder.findRequiredView(source, R.id.llytCheckbox, "field 'llytCheckbox'"), R.id.llytCheckbox, "field 'llytCheckbox'");
    target.tvBusname = finder.castView(finder.findRequiredView(source, R.id.tvBusname, "field 'tvBusname'"), R.id.tvBusname, "field 'tvBusname'");
    target.tvSummary = finder.castView(finder.findRequiredView(source, R.id.tvSummary, "field 'tvSummary'"), R.id.tvSummary, "field 'tvSummary'");
    return unbinder;
  }

  protected UCListActivityUnbinder<T> createUnbinder(T target) {
    return new UCListActivityUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind; setting it to null afterwards is what marks the bindings as
   * cleared.
   */
  protected static class UCListActivityUnbinder<T extends UCListActivity> implements Unbinder {
    private T target;

    View teamView;

    View personalView;

    protected UCListActivityUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind throws instead of touching fields that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.lv = null;
      target.tvTips = null;
      target.tvNodata = null;
      // Clearing the listener drops the anonymous listener, which captured target in bind.
      teamView.setOnClickListener(null);
      target.llytTeam = null;
      personalView.setOnClickListener(null);
      target.llytPersonal = null;
      target.cbTeam = null;
      target.cbPersonal = null;
      target.llytCheckbox = null;
      target.tvBusname = null;
      target.tvSummary = null;
    }
  }
}

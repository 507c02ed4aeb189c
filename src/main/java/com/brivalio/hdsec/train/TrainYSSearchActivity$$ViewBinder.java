/*
 * Wires the search screen's list, search box and classify icon into the activity's fields. It
 * routes clicks on the classify icon and on the root layout to the activity's methods. The
 * returned unbinder keeps both clicked views so it can later remove their listeners and null the
 * fields.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainYSSearchActivity$$ViewBinder<T extends com.brivalio.hdsec.train.TrainYSSearchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    TrainYSSearchUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The list and the search box are looked up as optional, so a layout without them leaves the
    // fields null instead of throwing. The next two views are required.
    target.lv = finder.castView(finder.findOptionalView(source, R.id.lv, null), R.id.lv, "field 'lv'");
    target.etSearch = finder.castView(finder.findOptionalView(source, R.id.et_search, null), R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.iv_classify, "field 'ivClassify' and method 'onClick'");
    target.ivClassify = finder.castView(view, R.id.iv_classify, "field 'ivClassify'");
    unbinder.classifyView = view;
    // The debouncing listener filters out rapid repeat clicks, so one tap toggles the category
    // popup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Tapping the root layout runs a search with whatever text the box currently holds.
    view = finder.findRequiredView(source, R.id.ll_root, "method 'search'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
    return unbinder;
  }

  protected TrainYSSearchUnbinder<T> createUnbinder(T target) {
    return new TrainYSSearchUnbinder<T>(target);
  }

  protected static class TrainYSSearchUnbinder<T extends com.brivalio.hdsec.train.TrainYSSearchActivity> implements Unbinder {
    private T target;

    View classifyView;

    View searchView;

    protected TrainYSSearchUnbinder(T target) {
      this.target = target;
    }

    protected void clearViews(T target) {
      target.lv = null;
      target.etSearch = null;
      classifyView.setOnClickListener(null);
      target.ivClassify = null;
      searchView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // A second unbind throws because target is nulled after the first. Listeners are removed
      // through the saved views, since the fields do not hold the root layout.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }
  }
}

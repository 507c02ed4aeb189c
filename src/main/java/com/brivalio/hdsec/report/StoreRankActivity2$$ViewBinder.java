/*
 * Binds the store search screen: the search box, search button, list and no-data label become
 * fields on the activity, and a click on the button calls its search method. The unbinder keeps
 * the button view so unbind can remove its listener along with nulling the fields.
 */
package com.brivalio.hdsec.report;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class StoreRankActivity2$$ViewBinder<T extends com.brivalio.hdsec.report.StoreRankActivity2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    StoreRankSearchUnbinder unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = (EditText) finder.castView(view, R.id.et_search, "field 'etSearch'");
    // The button is both a field and a click target, so the one found view is cast into btnSearch
    // and also saved on the unbinder.
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'search'");
    target.btnSearch = (Button) finder.castView(view, R.id.btn_search, "field 'btnSearch'");
    unbinder.searchView = view;
    // Debounced, so taps that come close together result in one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.search();
      }
    });
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = (ListView) finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNoData'");
    target.tvNoData = (TextView) finder.castView(view, R.id.tv_nodata, "field 'tvNoData'");
    return unbinder;
  }

  protected StoreRankSearchUnbinder<T> createUnbinder(T target) {
    return new StoreRankSearchUnbinder<T>(target);
  }

  protected static class StoreRankSearchUnbinder<T extends com.brivalio.hdsec.report.StoreRankActivity2> implements Unbinder {
    private T target;

    View searchView;

    protected StoreRankSearchUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.etSearch = null;
      // The listener is removed through the saved view before btnSearch is nulled.
      searchView.setOnClickListener(null);
      target.btnSearch = null;
      target.lv = null;
      target.tvNoData = null;
    }
  }
}

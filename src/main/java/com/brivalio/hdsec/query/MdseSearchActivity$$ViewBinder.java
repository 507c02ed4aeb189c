/*
 * Binds the search activity's views and its search click. bind looks up the optional rv and
 * tv_shopname2 views into the activity's fields. It requires the tv_search view and sends its
 * clicks through a debouncing listener to search(). It returns an unbinder that keeps that view.
 * Calling unbind nulls those fields and detaches the click listener, and a second unbind throws.
 */
package com.brivalio.hdsec.query;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class MdseSearchActivity$$ViewBinder<T extends com.brivalio.hdsec.query.MdseSearchActivity> implements ViewBinder<T> {
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findOptionalView(source, R.id.rv, null);
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findOptionalView(source, R.id.tv_shopname2, null);
    target.tvShopName2 = finder.castView(view, R.id.tv_shopname2, "field 'tvShopName2'");
    view = finder.findRequiredView(source, R.id.tv_search, "method 'search'");
    unbinder.searchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    return unbinder;
  }

  /**
   * Keeps the target and the clicked view so unbind can undo exactly what bind set up; a null
   * target marks the bindings as already cleared.
   */
  protected static class ViewUnbinder<T extends com.brivalio.hdsec.query.MdseSearchActivity> implements Unbinder {
    private T target;

    View searchButton;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.rv = null;
      target.tvShopName2 = null;
      searchButton.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}

/*
 * Wires MailActivity's view fields and click methods to views found in source, Butter Knife style,
 * and returns an unbinder that undoes the wiring. bind looks up each required view by id and casts
 * it into the target's field. For each clickable view it stores the view on the unbinder and
 * attaches a debouncing listener that calls search or tabClick. unbind clears the listeners and
 * fields once; a second call throws.
 */
package com.brivalio.hdsec.mail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class MailActivity$$ViewBinder<T extends MailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    MailActivityUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the given description when the id is absent, so every id bound
    // here must exist in the activity's layout.
    target.etSearch = finder.castView(finder.findRequiredView(source, R.id.et_search, "field 'etSearch'"), R.id.et_search, "field 'etSearch'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'search'");
    target.btnSearch = finder.castView(view, R.id.btn_search, "field 'btnSearch'");
    // The unbinder keeps its own reference to each clickable view so clearFields can detach the
    // listener from it.
    unbinder.searchView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not run the
    // search twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    // tv_new and tv_readed share tabClick, which receives the clicked view and tells the two tabs
    // apart by id.
    view = finder.findRequiredView(source, R.id.tv_new, "field 'tvNew' and method 'tabClick'");
    target.tvNew = finder.castView(view, R.id.tv_new, "field 'tvNew'");
    unbinder.tvNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_readed, "field 'tvReaded' and method 'tabClick'");
    target.tvReaded = finder.castView(view, R.id.tv_readed, "field 'tvReaded'");
    unbinder.tvReadedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabClick(p0);
      }
    });
    target.viewpager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
    return unbinder;
  }

  /**
   * A protected factory, so a subclass binder can supply an extended unbinder.
   */
  protected MailActivityUnbinder<T> createUnbinder(T target) {
    return new MailActivityUnbinder<>(target);
  }

  protected static class MailActivityUnbinder<T extends MailActivity> implements Unbinder {
    private T target;

    View searchView;

    View tvNewView;

    View tvReadedView;

    protected MailActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a repeat call throws instead of touching views
      // that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Each listener is removed alongside its field, so the views no longer hold click handlers
     * that reach the activity.
     */
    protected void clearFields(T target) {
      target.etSearch = null;
      searchView.setOnClickListener(null);
      target.btnSearch = null;
      tvNewView.setOnClickListener(null);
      target.tvNew = null;
      tvReadedView.setOnClickListener(null);
      target.tvReaded = null;
      target.viewpager = null;
    }
  }
}

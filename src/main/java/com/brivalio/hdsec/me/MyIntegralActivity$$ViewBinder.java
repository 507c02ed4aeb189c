/*
 * Binds ten TextView fields of MyIntegralActivity to views found in a source object, and returns
 * an unbinder that later sets those same fields back to null. Every lookup is optional, so a
 * layout without one of these views leaves that field null instead of failing. The unbinder keeps
 * the target until unbind runs, and clearFields must list exactly the fields that bind assigns.
 */
package com.brivalio.hdsec.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MyIntegralActivity$$ViewBinder<T extends com.brivalio.hdsec.me.MyIntegralActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first and wraps the same target whose fields are assigned below, so
    // unbinding clears exactly this instance.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // An optional lookup returns null for a missing view, and castView passes that null on, using
    // the quoted field name only to describe a failed cast.
    view = finder.findOptionalView(source, 2131298498, null);
    target.tvScoreTotal = finder.castView(view, 2131298498, "field 'tvScoreTotal'");
    view = finder.findOptionalView(source, 2131298497, null);
    target.tvScoreToday = finder.castView(view, 2131298497, "field 'tvScoreToday'");
    view = finder.findOptionalView(source, 2131298264, null);
    target.tvFxxzScore = finder.castView(view, 2131298264, "field 'tvFxxzScore'");
    view = finder.findOptionalView(source, 2131298263, null);
    target.tvFxxzNum = finder.castView(view, 2131298263, "field 'tvFxxzNum'");
    view = finder.findOptionalView(source, 2131298642, null);
    target.tvYjfkScore = finder.castView(view, 2131298642, "field 'tvYjfkScore'");
    view = finder.findOptionalView(source, 2131298641, null);
    target.tvYjfkNum = finder.castView(view, 2131298641, "field 'tvYjfkNum'");
    view = finder.findOptionalView(source, 2131298425, null);
    target.tvQdScore = finder.castView(view, 2131298425, "field 'tvQdScore'");
    view = finder.findOptionalView(source, 2131298424, null);
    target.tvQdNum = finder.castView(view, 2131298424, "field 'tvQdNum'");
    view = finder.findOptionalView(source, 2131298410, null);
    target.tvPlScore = finder.castView(view, 2131298410, "field 'tvPlScore'");
    view = finder.findOptionalView(source, 2131298409, null);
    target.tvPlNum = finder.castView(view, 2131298409, "field 'tvPlNum'");
    return unbinder;
  }

  /**
   * Overridable hook that decides which Unbinder object bind hands back.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.brivalio.hdsec.me.MyIntegralActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind works once: the first call clears the fields and drops the target, so a second call
      // finds target null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Dropping the reference means a retained unbinder no longer keeps the activity reachable.
      target = null;
    }

    /**
     * Mirrors the assignments in bind, so after unbinding no field still points at a view.
     */
    protected void clearFields(T target) {
      target.tvScoreTotal = null;
      target.tvScoreToday = null;
      target.tvFxxzScore = null;
      target.tvFxxzNum = null;
      target.tvYjfkScore = null;
      target.tvYjfkNum = null;
      target.tvQdScore = null;
      target.tvQdNum = null;
      target.tvPlScore = null;
      target.tvPlNum = null;
    }
  }
}

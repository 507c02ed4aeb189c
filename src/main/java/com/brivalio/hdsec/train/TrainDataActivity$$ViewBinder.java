/*
 * Connects the training-material screen's views to its fields and sets up two debounced clicks.
 * bind looks up each required view by id, casts it into the target's field, and attaches listeners
 * that call showPopup and search on the target. The returned unbinder keeps the two clickable
 * views so that unbind can detach their listeners and null the fields. unbind works once; a second
 * call throws because the stored target has already been cleared.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainDataActivity$$ViewBinder<T extends TrainDataActivity> implements ViewBinder<T> {
  protected ActivityUnbinder<T> createUnbinder(T target){
    return new ActivityUnbinder<>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the error raised when the id is not found in the
    // layout, so each field set here is a found view once bind returns.
    target.rv = (RecyclerView) finder.castView((View)finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    target.rg = (RadioGroup) finder.castView((View)finder.findRequiredView(source, R.id.rg, "field 'rg'"), R.id.rg, "field 'rg'");
    target.etSearch = (EditText) finder.castView((View)finder.findRequiredView(source, R.id.etSearch, "field 'etSearch'"), R.id.etSearch, "field 'etSearch'");
    target.tvNodata = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tvNodata, "field 'tvNodata'"), R.id.tvNodata, "field 'tvNodata'");
    view = (View)finder.findRequiredView(source, R.id.ivClassify, "field 'ivClassify' and method 'showPopup'");
    target.ivClassify = (ImageView) finder.castView(view, R.id.ivClassify, "field 'ivClassify'");
    // The view is kept on the unbinder so releaseViews can remove this click listener later.
    unbinder.classifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.showPopup();
      }
    });
    // ivSearch gets a click handler but no field on the target, so the unbinder's stored reference
    // is the only way to reach it again.
    view = (View)finder.findRequiredView(source, R.id.ivSearch, "method 'search'");
    unbinder.searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.search();
      }
    });
    return unbinder;
  }

  protected static class ActivityUnbinder<T extends TrainDataActivity> implements Unbinder {
    private T target;

    View classifyView;

    View searchView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears the same fields bind set and removes both click listeners through the stored views.
     */
    protected void releaseViews(T target) {
      target.rv = null;

      target.rg = null;

      target.etSearch = null;

      target.tvNodata = null;

      classifyView.setOnClickListener(null);
      target.ivClassify = null;

      searchView.setOnClickListener(null);
    }

    @Override public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }
  }
}

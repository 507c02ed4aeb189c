/*
 * ButterKnife binder for the welcome screen. bind looks up the two ad image views and the skip
 * label by id and stores them in the activity's fields. It attaches debounced click listeners that
 * call openAd and skip. The returned unbinder keeps the two clickable views so that unbind can
 * detach their listeners and null the fields.
 */
package com.brivalio.hdsec.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class WelPageActivity$$ViewBinder<T extends WelPageActivity> implements ViewBinder<T> {

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description names the
    // field and method.
    view = finder.findRequiredView(source, R.id.ad1, "field 'ad1' and method 'openAd'");
    target.ad1 = finder.castView(view, R.id.ad1, "field 'ad1'");
    unbinder.ad1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openAd();
      }
    });
    // ad2 gets no click handler, so its view is not kept for unbinding.
    target.ad2 = finder.castView(finder.findRequiredView(source, R.id.ad2, "field 'ad2'"), R.id.ad2, "field 'ad2'");
    view = finder.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'skip'");
    target.tvSkip = finder.castView(view, R.id.tv_skip, "field 'tvSkip'");
    unbinder.skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skip();
      }
    });
    return unbinder;
  }

  protected static class ViewUnbinder<T extends WelPageActivity> implements Unbinder {
    private T target;

    View ad1View;

    View skipView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Because target is cleared below, a second unbind call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbindViews(target);

      this.target = null;
    }

    /**
     * Detaches the ad1 and skip listeners before nulling all three fields.
     */
    protected void unbindViews(T target) {
      ad1View.setOnClickListener(null);
      target.ad1 = null;
      target.ad2 = null;
      skipView.setOnClickListener(null);
      target.tvSkip = null;
    }
  }
}

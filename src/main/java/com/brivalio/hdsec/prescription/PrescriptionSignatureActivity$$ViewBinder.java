/*
 * Binds the signature screen's content container, save button and image view into the activity. It
 * wires the save button to target.save() through ButterKnife's debouncing listener, which
 * suppresses rapid repeat taps. The returned unbinder nulls the fields and detaches that listener.
 */
package com.brivalio.hdsec.prescription;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class PrescriptionSignatureActivity$$ViewBinder<T extends PrescriptionSignatureActivity> implements ViewBinder<T> {
  /**
   * target is final so that the anonymous click listener below can call save on it.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    SignatureUnbinder<T> unbinder = createUnbinder(target);
    target.llytContent = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llyt_content, "field 'llytContent'"), R.id.llyt_content, "field 'llytContent'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'save'");
    target.btnSave = (Button) finder.castView(view, R.id.btn_save, "field 'btnSave'");
    // The button view is kept in the unbinder because clearViews must remove its click listener,
    // which holds a reference to target.
    unbinder.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.save();
      }
    });
    target.iv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv, "field 'iv'"), R.id.iv, "field 'iv'");
    return unbinder;
  }

  protected SignatureUnbinder<T> createUnbinder(T target) {
    return new SignatureUnbinder<>(target);
  }

  protected static class SignatureUnbinder<T extends PrescriptionSignatureActivity> implements Unbinder {
    private T target;

    View view;

    protected SignatureUnbinder(T target) {
      this.target = target;
    }

    /**
     * Throws on a second call because target is already null, so each binding can be released only
     * once.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    protected void clearViews(T target) {
      target.llytContent = null;
      view.setOnClickListener(null);
      target.btnSave = null;
      target.iv = null;
    }
  }
}

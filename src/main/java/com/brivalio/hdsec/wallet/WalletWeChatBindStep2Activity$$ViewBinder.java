/*
 * Connects the inflated layout to the activity: bind looks up the code field and two views, sends
 * the button's debounced click to submit and the image's long click to saveQrcode, then returns a
 * ViewUnbinder holding those views. That unbinder's unbind clears the field and both listeners,
 * and works only once.
 */
package com.brivalio.hdsec.wallet;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class WalletWeChatBindStep2Activity$$ViewBinder<T extends WalletWeChatBindStep2Activity> implements ViewBinder<T> {
  protected ViewUnbinder<T> createUnbinder(T activity) {
    return new ViewUnbinder<>(activity);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description if the id is absent, and castView checks
    // the type before the field is assigned.
    target.etCode = (EditText) finder.castView(view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'"), R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    viewBinding.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.img_wallet_gzh, "method 'saveQrcode'");
    viewBinding.saveQrcodeView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        // saveQrcode's return value decides whether the long press counts as consumed.
        return target.saveQrcode();
      }
    });
    return viewBinding;
  }

  protected static class ViewUnbinder<T extends WalletWeChatBindStep2Activity> implements Unbinder {
    private T target;

    View submitView;

    View saveQrcodeView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.etCode = null;

      submitView.setOnClickListener(null);
      saveQrcodeView.setOnLongClickListener(null);
    }

    @Override public final void unbind() {
      T target = this.target;
      // target is nulled after release, so a second unbind throws here before touching the views
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }
  }
}

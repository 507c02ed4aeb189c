/*
 * Binds the share activity's list, comment bar and comment field by id, and sends taps on the
 * close and send views to the activity's single onClick, which tells them apart by view id. The
 * ShareUnbinder keeps both clickable views so that unbind can null the three fields and remove the
 * listeners, once.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainMfrsShareActivity$$ViewBinder<T extends TrainMfrsShareActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ShareUnbinder<T> unbinder = createUnbinder(target);
    target.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    target.llytComment = finder.castView(finder.findRequiredView(source, R.id.llyt_comment, "field 'llytComment'"), R.id.llyt_comment, "field 'llytComment'");
    target.etComment = finder.castView(finder.findRequiredView(source, R.id.et_comment, "field 'etComment'"), R.id.et_comment, "field 'etComment'");
    // The view with id tv_close is stored as replyButton; both listeners pass the tapped view on
    // so that onClick can switch on its id.
    unbinder.replyButton = finder.findRequiredView(source, R.id.tv_close, "method 'onClick'");
    unbinder.replyButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    unbinder.sendButton = finder.findRequiredView(source, R.id.tv_send, "method 'onClick'");
    unbinder.sendButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * This is protected so that a subclass binder can return its own unbinder.
   */
  protected ShareUnbinder<T> createUnbinder(T target) {
    return new ShareUnbinder<T>(target);
  }

  protected static class ShareUnbinder<T extends TrainMfrsShareActivity> implements Unbinder {
    private T target;

    View replyButton;

    View sendButton;

    protected ShareUnbinder(T target) {
      this.target = target;
    }

    /**
     * Removing the listeners releases the anonymous listeners that capture target.
     */
    protected void clearFields(T target) {
      target.rv = null;
      target.llytComment = null;
      target.etComment = null;

      replyButton.setOnClickListener(null);
      sendButton.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A repeat call throws because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }
  }
}

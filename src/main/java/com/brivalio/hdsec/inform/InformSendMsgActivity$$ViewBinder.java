/*
 * Binds InformSendMsgActivity for ButterKnife. It fills etContent from a required view and routes
 * clicks on a second required view to submit, then returns an unbinder that undoes both.
 */
package com.brivalio.hdsec.inform;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class InformSendMsgActivity$$ViewBinder<T extends InformSendMsgActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InformSendMsgActivity$$ViewBinder.ActivityUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131296736, "field 'etContent'");
    target.etContent = finder.castView(view, 2131296736, "field 'etContent'");
    view = finder.findRequiredView(source, 2131296540, "method 'submit'");
    viewBinding.clickView = view;
    // DebouncingOnClickListener keeps rapid repeated taps from each triggering submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    return viewBinding;
  }

  protected InformSendMsgActivity$$ViewBinder.ActivityUnbinder<T> createUnbinder(T target) {
    return new InformSendMsgActivity$$ViewBinder.ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends InformSendMsgActivity> implements Unbinder {
    private T target;

    /**
     * Kept so clearBindings can remove the click listener attached in bind.
     */
    View clickView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second unbind throws, because target is set to null after the first call clears the
     * bindings.
     */
    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      this.target = null;
    }

    protected void clearBindings(T target) {
      target.etContent = null;

      clickView.setOnClickListener(null);
    }
  }
}

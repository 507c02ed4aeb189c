/*
 * Binds the views of a LoginActivity2 from a source through a butterknife Finder. Each found view
 * goes into the activity's field, and some also get debounced click listeners that forward to
 * onClick, call, linkQQ or goNew. Every view that gets a listener is also kept in a ViewUnbinder,
 * which bind returns. Calling unbind on it once removes those listeners and nulls the fields; a
 * second call throws.
 */
package com.brivalio.hdsec.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

/**
 * T extends LoginActivity2, so the same binder serves subclasses. It writes the target's fields
 * directly, so those fields cannot be private in the activity.
 */
public class LoginActivity2$$ViewBinder<T extends LoginActivity2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before any lookup so each clickable view can be recorded in it as soon as it is
    // found.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted description passed to findRequiredView and castView names the field in
    // butterknife's error when the view is missing or of another type; castView converts to the
    // field's declared type.
    target.spinner = finder.castView(finder.findRequiredView(source, 2131298007, "field 'spinner'"), 2131298007, "field 'spinner'");
    target.ivBottom = finder.castView(finder.findRequiredView(source, 2131296970, "field 'ivBottom'"), 2131296970, "field 'ivBottom'");
    target.llytSelectCompany = finder.castView(finder.findRequiredView(source, 2131297312, "field 'llytSelectCompany'"), 2131297312, "field 'llytSelectCompany'");
    target.etUserid = finder.castView(finder.findRequiredView(source, 2131296769, "field 'etUserid'"), 2131296769, "field 'etUserid'");
    target.etPwd = finder.castView(finder.findRequiredView(source, 2131296757, "field 'etPwd'"), 2131296757, "field 'etPwd'");
    target.cbRemember = finder.castView(finder.findRequiredView(source, 2131296564, "field 'cbRemember'"), 2131296564, "field 'cbRemember'");
    // A clickable view is stored both in the activity field and in the unbinder, so clearViews
    // reaches it through the unbinder's own reference to remove the listener.
    view = finder.findRequiredView(source, 2131298367, "field 'tvNew' and method 'onClick'");
    target.tvNew = finder.castView(view, 2131298367, "field 'tvNew'");
    unbinder.tvNewView = view;
    // DebouncingOnClickListener ignores a repeated click until the first click's handling has
    // re-enabled it, so a quick double tap reaches the target only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131298258, "field 'tvForget' and method 'onClick'");
    target.tvForget = finder.castView(view, 2131298258, "field 'tvForget'");
    unbinder.tvForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296540, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = finder.castView(view, 2131296540, "field 'btnSubmit'");
    unbinder.btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131298293, "field 'tvJump' and method 'onClick'");
    target.tvJump = finder.castView(view, 2131298293, "field 'tvJump'");
    unbinder.tvJumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view and ivQq below forward to their own handlers, call and linkQQ, instead of the
    // shared onClick switch.
    view = finder.findRequiredView(source, 2131297020, "field 'ivKf' and method 'call'");
    target.ivKf = finder.castView(view, 2131297020, "field 'ivKf'");
    unbinder.ivKfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call();
      }
    });
    view = finder.findRequiredView(source, 2131297052, "field 'ivQq' and method 'linkQQ'");
    target.ivQq = finder.castView(view, 2131297052, "field 'ivQq'");
    unbinder.ivQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkQQ();
      }
    });
    target.tvUseridLabel = finder.castView(finder.findRequiredView(source, 2131298612, "field 'tvUseridLabel'"), 2131298612, "field 'tvUseridLabel'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    // No cast here, because the rootview field is declared as a plain View.
    target.rootview = finder.findRequiredView(source, 2131297932, "field 'rootview'");
    // Bound only for its click handler. There is no field, so clearViews only removes the listener
    // from the stored view.
    view = finder.findRequiredView(source, 2131298266, "method 'goNew'");
    unbinder.goNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNew();
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook so a subclass binder can return its own ViewUnbinder subtype.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind, plus each view that received a click listener.
   */
  protected static class ViewUnbinder<T extends LoginActivity2> implements Unbinder {
    private T target;

    View tvNewView;

    View tvForgetView;

    View btnSubmitView;

    View tvJumpView;

    View ivKfView;

    View ivQqView;

    View goNewView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks the bindings as already cleared, so unbind works only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(target);
      target = null;
    }

    /**
     * Each clickable view has its listener removed, through the stored reference, before its field
     * is nulled. The goNew view gets only the listener step because it never had a field.
     */
    protected void clearViews(T target) {
      target.spinner = null;
      target.ivBottom = null;
      target.llytSelectCompany = null;
      target.etUserid = null;
      target.etPwd = null;
      target.cbRemember = null;
      tvNewView.setOnClickListener(null);
      target.tvNew = null;
      tvForgetView.setOnClickListener(null);
      target.tvForget = null;
      btnSubmitView.setOnClickListener(null);
      target.btnSubmit = null;
      tvJumpView.setOnClickListener(null);
      target.tvJump = null;
      ivKfView.setOnClickListener(null);
      target.ivKf = null;
      ivQqView.setOnClickListener(null);
      target.ivQq = null;
      target.tvUseridLabel = null;
      target.tvTitle = null;
      target.rootview = null;
      goNewView.setOnClickListener(null);
    }
  }
}

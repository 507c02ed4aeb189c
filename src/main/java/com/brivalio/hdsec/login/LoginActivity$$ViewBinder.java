/*
 * Binds the login screen's views into a LoginActivity and returns an unbinder that undoes the
 * binding. bind looks up five widgets as optional views and casts them into the target's fields.
 * It then looks up two views that must exist and gives each a debouncing click listener that calls
 * testClick or linkQQ on the target. Those two views are kept on the ViewUnbinder, whose unbind
 * nulls the fields and removes both listeners, and it may be called only once.
 */
package com.brivalio.hdsec.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class LoginActivity$$ViewBinder<T extends com.brivalio.hdsec.login.LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so that each click view found below can be recorded on it, which lets unbind
    // remove that view's listener later.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    
    
    // The five widget fields use optional lookups, unlike the two click targets below, which are
    // required views.
    view = finder.findOptionalView(source, 2131298007, null);
    target.spinner = (Spinner)finder.castView(view, 2131298007, "field 'spinner'");
    
    view = finder.findOptionalView(source, 2131296769, null);
    target.etUserid = (EditText)finder.castView(view, 2131296769, "field 'etUserid'");
    
    view = finder.findOptionalView(source, 2131296757, null);
    target.etPwd = (EditText)finder.castView(view, 2131296757, "field 'etPwd'");
    
    view = finder.findOptionalView(source, 2131296564, null);
    target.cbRemeber = (CheckBox)finder.castView(view, 2131296564, "field 'cbRemeber'");
    
    view = finder.findOptionalView(source, 2131296517, null);
    target.btnNew = (Button)finder.castView(view, 2131296517, "field 'btnNew'");
    
    
    // For a required view, the description string is what the library reports when the view is
    // absent.
    view = finder.findRequiredView(source, 2131297086, "method 'testClick'");
    unbinder.testClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.testClick();
      }
    });
    
    
    view = finder.findRequiredView(source, 2131297053, "method 'linkQQ'");
    unbinder.linkQQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.linkQQ();
      }
    });
    
    return unbinder;
  }
  
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }
  
  /**
   * Holds the bound activity until unbind runs; a null target means the bindings are already
   * cleared.
   */
  protected static class ViewUnbinder<T extends com.brivalio.hdsec.login.LoginActivity> implements Unbinder {
    private T target;
    
    View testClickView;
    
    View linkQQView;
    
    protected ViewUnbinder(T target) {
      this.target = target;
    }
    
    protected void clearFields(T target) {
      target.spinner = null;
      target.etUserid = null;
      target.etPwd = null;
      target.cbRemeber = null;
      target.btnNew = null;
      
      // Both views are assigned in bind, so clearFields relies on bind having run on this same
      // unbinder.
      testClickView.setOnClickListener(null);
      linkQQView.setOnClickListener(null);
    }
    
    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      
      clearFields(target);
      this.target = null;
    }
  }
}

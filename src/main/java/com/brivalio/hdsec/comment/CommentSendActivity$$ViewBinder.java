/*
 * Binds CommentSendActivity's view fields and its submit click handler to views looked up by
 * resource id, and returns an Unbinder that undoes those bindings. bind() fetches each required
 * view through the Finder, casts it to the field's type and assigns it to the target. The submit
 * button is not a field of the activity, so it is kept on the unbinder for later detachment.
 * unbind() nulls the fields, removes the click listener and can run only once per bind.
 */
package com.brivalio.hdsec.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.view.SimpleRatingBar;

public class CommentSendActivity$$ViewBinder<T extends CommentSendActivity> implements ViewBinder<T> {
  /**
   * Protected and non-final, so a subclass binder can return its own ViewUnbinder subtype; bind()
   * gets its unbinder only through this method.
   */
  protected CommentSendActivity$$ViewBinder.ViewUnbinder<T> createUnbinder(T target) {
    return new CommentSendActivity$$ViewBinder.ViewUnbinder<>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    CommentSendActivity$$ViewBinder.ViewUnbinder<T> viewBinder = createUnbinder(target);
    View view;
    // The last argument is the description Finder uses to name the field or method in its error
    // when the id is missing from source or the cast fails.
    view = finder.findRequiredView(source, R.id.gv, "field 'gv'");
    target.gv = finder.castView(view, R.id.gv, "field 'gv'");
    view = finder.findRequiredView(source, R.id.et_comment_content, "field 'content'");
    target.content = finder.castView(view, R.id.et_comment_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.ratingbar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingbar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.tv_rating_show, "field 'tvRating'");
    target.tvRating = finder.castView(view, R.id.tv_rating_show, "field 'tvRating'");
    view = finder.findRequiredView(source, R.id.llyt_rating, "field 'llytRating'");
    target.llytRating = finder.castView(view, R.id.llyt_rating, "field 'llytRating'");
    // The button is stored on the unbinder rather than the activity, because clearFields needs it
    // to detach the listener.
    view = finder.findRequiredView(source, R.id.btn_comment, "method 'submit'");
    viewBinder.submitView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on the button does not
    // call submit twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.submit();
      }
    });
    return viewBinder;
  }

  protected static class ViewUnbinder<T extends CommentSendActivity> implements Unbinder {
    private T target;

    View submitView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    /**
     * Requires submitView to be non-null; bind() always sets it before returning the unbinder.
     */
    protected void clearFields(T target) {
      target.gv = null;
      target.content = null;
      target.ratingBar = null;
      target.tvRating = null;
      target.llytRating = null;

      submitView.setOnClickListener(null);
    }

    /**
     * The target is cleared after the fields, so a second unbind() on the same instance throws
     * instead of touching the activity again.
     */
    @Override public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }
  }
}

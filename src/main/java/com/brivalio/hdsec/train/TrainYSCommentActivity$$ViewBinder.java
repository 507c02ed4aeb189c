/*
 * Binds the three views that TrainYSCommentActivity uses and clears them again on unbind. bind
 * looks up each id with an optional lookup, casts the result and stores it in the activity's
 * package-visible field. The returned unbinder keeps the target until unbind runs. unbind nulls
 * the same three fields and then drops its reference.
 */
package com.brivalio.hdsec.train;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainYSCommentActivity$$ViewBinder<T extends TrainYSCommentActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    target.etText = finder.castView(finder.findOptionalView(source, R.id.et_text, null), R.id.et_text, "field 'etText'");
    target.listview = finder.castView(finder.findOptionalView(source, R.id.listview, null), R.id.listview, "field 'listview'");
    target.rv = finder.castView(finder.findOptionalView(source, R.id.rv, null), R.id.rv, "field 'rv'");
    return unbinder;
  }

  protected CommentUnbinder<T> createUnbinder(T target) {
    return new CommentUnbinder<>(target);
  }

  protected static class CommentUnbinder<T extends TrainYSCommentActivity> implements Unbinder {
    private T target;

    protected CommentUnbinder(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.etText = null;
      target.listview = null;
      target.rv = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Once the fields are cleared the stored target is set to null, so unbind works only once
      // and a second call throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      this.target = null;
    }
  }
}

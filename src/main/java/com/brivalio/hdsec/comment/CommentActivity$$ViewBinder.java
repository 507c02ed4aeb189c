/*
 * Attaches CommentActivity's layout views to its fields and wires its click listeners, then
 * returns an unbinder that undoes both. bind looks up each id in the given source through the
 * Finder, casts the view to the field's type and stores it on the activity. Clickable views are
 * also kept on the unbinder so their listeners can be removed later. Each clickable view forwards
 * to either onClick or fiter on the activity. unbind works once: it clears every field and
 * listener, then drops its activity reference, so a second call throws.
 */
package com.brivalio.hdsec.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.view.SimpleRatingBar;

/**
 * Binds the views and click handlers of {@link CommentActivity}.
 */
public class CommentActivity$$ViewBinder<T extends CommentActivity>
    implements ViewBinder<T> {
  /**
   * The unbinder is created first so each clickable view can be recorded on it as soon as it is
   * found. findRequiredView throws instead of returning null when an id is absent from source.
   * Binding then stops at that view, and the fields set before it keep their values.
   */
  @Override public Unbinder bind(final Finder finder, final T activity, Object source) {
    CommentActivityUnbinder<T> unbinder = createUnbinder(activity);
    activity.rv = finder.castView(finder.findRequiredView(source, R.id.rv, "field 'rv'"), R.id.rv, "field 'rv'");
    activity.llytComment = finder.castView(finder.findRequiredView(source, R.id.llyt_comment, "field 'llytComment'"), R.id.llyt_comment, "field 'llytComment'");
    // The raw view is kept on the unbinder, and the same object is then cast for the field. The
    // listener set here and the one cleared in unbindViews therefore belong to one view.
    unbinder.cancelView = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    activity.tvCancel = finder.castView(unbinder.cancelView, R.id.tv_cancel, "field 'tvCancel'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession before passing the
    // view on. A fast double tap on cancel does not reach onClick twice.
    unbinder.cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        activity.onClick(view);
      }
    });
    unbinder.submitView = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
    activity.tvSubmit = finder.castView(unbinder.submitView, R.id.tv_submit, "field 'tvSubmit'");
    unbinder.submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        activity.onClick(view);
      }
    });
    activity.etComment = finder.castView(finder.findRequiredView(source, R.id.et_comment, "field 'etComment'"), R.id.et_comment, "field 'etComment'");
    activity.tvCommentContent = finder.castView(finder.findRequiredView(source, R.id.tv_comment_content, "field 'tvCommentContent'"), R.id.tv_comment_content, "field 'tvCommentContent'");
    activity.llytRating = finder.castView(finder.findRequiredView(source, R.id.llyt_rating, "field 'llytRating'"), R.id.llyt_rating, "field 'llytRating'");
    activity.ratingBar = finder.castView(finder.findRequiredView(source, R.id.ratingbar, "field 'ratingBar'"), R.id.ratingbar, "field 'ratingBar'");
    activity.tvRating = finder.castView(finder.findRequiredView(source, R.id.tv_rating, "field 'tvRating'"), R.id.tv_rating, "field 'tvRating'");
    activity.llytRatingFiter = finder.castView(finder.findRequiredView(source, R.id.llyt_rating_fiter, "field 'llytRatingFiter'"), R.id.llyt_rating_fiter, "field 'llytRatingFiter'");
    // The all row and the five star rows share one handler. fiter tells them apart by view id, so
    // the id constants here must match the cases in fiter.
    unbinder.filterAllView = finder.findRequiredView(source, R.id.rlyt_all, "field 'rlytAll' and method 'fiter'");
    activity.rlytAll = finder.castView(unbinder.filterAllView, R.id.rlyt_all, "field 'rlytAll'");
    unbinder.filterAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        activity.fiter(view);
      }
    });
    unbinder.filter1View = finder.findRequiredView(source, R.id.rlyt1, "field 'rlyt1' and method 'fiter'");
    activity.rlyt1 = finder.castView(unbinder.filter1View, R.id.rlyt1, "field 'rlyt1'");
    unbinder.filter1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        activity.fiter(view);
      }
    });
    unbinder.filter2View = finder.findRequiredView(source, R.id.rlyt2, "field 'rlyt2' and method 'fiter'");
    activity.rlyt2 = finder.castView(unbinder.filter2View, R.id.rlyt2, "field 'rlyt2'");
    unbinder.filter2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        activity.fiter(view);
      }
    });
    unbinder.filter3View = finder.findRequiredView(source, R.id.rlyt3, "field 'rlyt3' and method 'fiter'");
    activity.rlyt3 = finder.castView(unbinder.filter3View, R.id.rlyt3, "field 'rlyt3'");
    unbinder.filter3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        activity.fiter(view);
      }
    });
    unbinder.filter4View = finder.findRequiredView(source, R.id.rlyt4, "field 'rlyt4' and method 'fiter'");
    activity.rlyt4 = finder.castView(unbinder.filter4View, R.id.rlyt4, "field 'rlyt4'");
    unbinder.filter4View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        activity.fiter(view);
      }
    });
    unbinder.filter5View = finder.findRequiredView(source, R.id.rlyt5, "field 'rlyt5' and method 'fiter'");
    activity.rlyt5 = finder.castView(unbinder.filter5View, R.id.rlyt5, "field 'rlyt5'");
    unbinder.filter5View.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        activity.fiter(view);
      }
    });
    // Indicator fields are declared as plain View, so no cast is needed. The activity toggles
    // their visibility to mark the selected filter row.
    activity.indicatorAll = finder.findRequiredView(source, R.id.indicator_all, "field 'indicatorAll'");
    activity.indicator1 = finder.findRequiredView(source, R.id.indicator1, "field 'indicator1'");
    activity.indicator2 = finder.findRequiredView(source, R.id.indicator2, "field 'indicator2'");
    activity.indicator3 = finder.findRequiredView(source, R.id.indicator3, "field 'indicator3'");
    activity.indicator4 = finder.findRequiredView(source, R.id.indicator4, "field 'indicator4'");
    activity.indicator5 = finder.findRequiredView(source, R.id.indicator5, "field 'indicator5'");
    activity.tvRatingAll = finder.castView(finder.findRequiredView(source, R.id.tv_rating_all, "field 'tvRatingAll'"), R.id.tv_rating_all, "field 'tvRatingAll'");
    activity.tvRating1 = finder.castView(finder.findRequiredView(source, R.id.tv_rating1, "field 'tvRating1'"), R.id.tv_rating1, "field 'tvRating1'");
    activity.tvRating2 = finder.castView(finder.findRequiredView(source, R.id.tv_rating2, "field 'tvRating2'"), R.id.tv_rating2, "field 'tvRating2'");
    activity.tvRating3 = finder.castView(finder.findRequiredView(source, R.id.tv_rating3, "field 'tvRating3'"), R.id.tv_rating3, "field 'tvRating3'");
    activity.tvRating4 = finder.castView(finder.findRequiredView(source, R.id.tv_rating4, "field 'tvRating4'"), R.id.tv_rating4, "field 'tvRating4'");
    activity.tvRating5 = finder.castView(finder.findRequiredView(source, R.id.tv_rating5, "field 'tvRating5'"), R.id.tv_rating5, "field 'tvRating5'");
    // The menu view is bound only for its click listener. No activity field receives it, so the
    // unbinder holds the only reference needed to detach the listener.
    unbinder.menuView = finder.findRequiredView(source, R.id.ienb_menu, "method 'onClick'");
    unbinder.menuView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        activity.onClick(view);
      }
    });
    return unbinder;
  }

  /**
   * Protected hook so a subclass binder can supply its own unbinder that still clears these
   * bindings.
   */
  protected CommentActivityUnbinder<T> createUnbinder(T activity) {
    return new CommentActivityUnbinder<T>(activity);
  }

  /**
   * Holds the clickable views whose listeners must be detached at unbind time, plus the activity
   * whose fields are nulled.
   */
  protected static class CommentActivityUnbinder<T extends CommentActivity> implements Unbinder {
    View cancelView;

    View submitView;

    View filterAllView;

    View filter1View;

    View filter2View;

    View filter3View;

    View filter4View;

    View filter5View;

    View menuView;

    /**
     * Non-null from construction until unbind succeeds. Null means the bindings were already
     * cleared.
     */
    private T activity;

    protected CommentActivityUnbinder(T activity) {
      this.activity = activity;
    }

    /**
     * Reverses bind: it nulls each activity field and detaches each recorded click listener. It
     * dereferences every listener view field, so it is only valid after a bind that ran to
     * completion.
     */
    protected void unbindViews(T activity) {
      activity.rv = null;
      activity.llytComment = null;
      cancelView.setOnClickListener(null);
      activity.tvCancel = null;
      submitView.setOnClickListener(null);
      activity.tvSubmit = null;
      activity.etComment = null;
      activity.tvCommentContent = null;
      activity.llytRating = null;
      activity.ratingBar = null;
      activity.tvRating = null;
      activity.llytRatingFiter = null;
      filterAllView.setOnClickListener(null);
      activity.rlytAll = null;
      filter1View.setOnClickListener(null);
      activity.rlyt1 = null;
      filter2View.setOnClickListener(null);
      activity.rlyt2 = null;
      filter3View.setOnClickListener(null);
      activity.rlyt3 = null;
      filter4View.setOnClickListener(null);
      activity.rlyt4 = null;
      filter5View.setOnClickListener(null);
      activity.rlyt5 = null;
      activity.indicatorAll = null;
      activity.indicator1 = null;
      activity.indicator2 = null;
      activity.indicator3 = null;
      activity.indicator4 = null;
      activity.indicator5 = null;
      activity.tvRatingAll = null;
      activity.tvRating1 = null;
      activity.tvRating2 = null;
      activity.tvRating3 = null;
      activity.tvRating4 = null;
      activity.tvRating5 = null;
      menuView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // Read into a local so the null check can detect a repeated call before anything is cleared.
      T activity = this.activity;
      if (activity == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      unbindViews(activity);
      // Cleared only after unbindViews returns. If unbindViews throws, the activity reference is
      // kept and unbind can be attempted again.
      this.activity = null;
    }
  }
}

/*
 * Binds the activity's views by id, wires their click handlers, and later clears both. bind looks
 * up each required view through the Finder and casts it into the matching activity field. For each
 * clickable view, it also stores the raw View on the ActivityUnbinder and attaches a
 * DebouncingOnClickListener that forwards to onClick(View) or openPdf(). The returned unbinder
 * holds the target until unbind, which nulls the bound fields and detaches the recorded listeners;
 * a second unbind throws.
 */
package com.brivalio.hdsec.train;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainMfrsDetailActivity$$ViewBinder<T extends TrainMfrsDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is made first so each clickable view can be recorded on it while bindings are
    // made; createUnbinder lets a subclass supply its own.
    ActivityUnbinder<T> unbinder = createUnbinder(target);

    // findRequiredView throws when the id is absent from source, and the quoted description names
    // the field in that failure; castView converts to the field's declared type.
    target.webview = finder.castView(finder.findRequiredView(source, R.id.webview, "field 'webview'"), R.id.webview, "field 'webview'");
    // Reused holder for views that need both a field and a listener, so the same found View is
    // cast, recorded and given its handler.
    View view;
    view = finder.findRequiredView(source, R.id.ll_like, "field 'llytLike' and method 'onClick'");
    target.llytLike = finder.castView(view, R.id.ll_like, "field 'llytLike'");
    // Recorded so unbindViews can remove the listener from the exact View that received it,
    // independent of the target's field.
    unbinder.llytLikeView = view;
    // The debouncing listener suppresses near-simultaneous repeat clicks, so a quick double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvLikeNum = finder.castView(finder.findRequiredView(source, R.id.tv_like_num, "field 'tvLikeNum'"), R.id.tv_like_num, "field 'tvLikeNum'");
    target.tvCommentNum = finder.castView(finder.findRequiredView(source, R.id.tv_comment_num, "field 'tvCommentNum'"), R.id.tv_comment_num, "field 'tvCommentNum'");
    target.ivComment = finder.castView(finder.findRequiredView(source, R.id.iv_comment, "field 'ivComment'"), R.id.iv_comment, "field 'ivComment'");
    view = finder.findRequiredView(source, R.id.iv_like, "field 'ivLike' and method 'onClick'");
    target.ivLike = finder.castView(view, R.id.iv_like, "field 'ivLike'");
    unbinder.ivLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etComment = finder.castView(finder.findRequiredView(source, R.id.et_comment, "field 'etComment'"), R.id.et_comment, "field 'etComment'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    unbinder.tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
    target.tvSend = finder.castView(view, R.id.tv_send, "field 'tvSend'");
    unbinder.tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llytEdit = finder.castView(finder.findRequiredView(source, R.id.llyt_edit, "field 'llytEdit'"), R.id.llyt_edit, "field 'llytEdit'");
    target.tvDocType = finder.castView(finder.findRequiredView(source, R.id.tv_doc_type, "field 'tvDocType'"), R.id.tv_doc_type, "field 'tvDocType'");
    target.pbOpen = finder.castView(finder.findRequiredView(source, R.id.pb_open, "field 'pbOpen'"), R.id.pb_open, "field 'pbOpen'");
    // tv_open goes to openPdf() instead of onClick, matching its own @OnClick annotation on the
    // activity.
    view = finder.findRequiredView(source, R.id.tv_open, "field 'tvOpenPdf' and method 'openPdf'");
    target.tvOpenPdf = finder.castView(view, R.id.tv_open, "field 'tvOpenPdf'");
    unbinder.tvOpenPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPdf();
      }
    });
    target.viewpager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
    target.rlytPage = finder.castView(finder.findRequiredView(source, R.id.rlyt_page, "field 'rlytPage'"), R.id.rlyt_page, "field 'rlytPage'");
    target.tvPageNum = finder.castView(finder.findRequiredView(source, R.id.tv_page_num, "field 'tvPageNum'"), R.id.tv_page_num, "field 'tvPageNum'");
    // btn_comment and btn_complete have no field on the activity, so only the View is kept, solely
    // for listener removal.
    view = finder.findRequiredView(source, R.id.btn_comment, "method 'onClick'");
    unbinder.commentButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_complete, "method 'onClick'");
    unbinder.completeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  /**
   * Factory hook; overriding it lets a subclass binder return an ActivityUnbinder subclass with
   * extra cleanup.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  /**
   * Holds the target and the listener-bearing views between bind and unbind; bind fills the
   * package-private View fields directly.
   */
  protected static class ActivityUnbinder<T extends TrainMfrsDetailActivity> implements Unbinder {
    private T target;

    View llytLikeView;

    View ivLikeView;

    View tvCancelView;

    View tvSendView;

    View tvOpenPdfView;

    View commentButton;

    View completeButton;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the unbound flag: it is nulled after the first unbind, so a repeat call
      // fails here instead of touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Nulls every bound activity field and removes the listener from all seven recorded views,
     * which it dereferences without checks, so it relies on bind having filled each one.
     */
    protected void unbindViews(T target) {
      target.webview = null;

      llytLikeView.setOnClickListener(null);
      target.llytLike = null;
      target.tvLikeNum = null;
      target.tvCommentNum = null;
      target.ivComment = null;

      ivLikeView.setOnClickListener(null);
      target.ivLike = null;
      target.etComment = null;

      tvCancelView.setOnClickListener(null);
      target.tvCancel = null;

      tvSendView.setOnClickListener(null);
      target.tvSend = null;
      target.llytEdit = null;
      target.tvDocType = null;
      target.pbOpen = null;

      tvOpenPdfView.setOnClickListener(null);
      target.tvOpenPdf = null;
      target.viewpager = null;
      target.rlytPage = null;
      target.tvPageNum = null;

      commentButton.setOnClickListener(null);
      completeButton.setOnClickListener(null);
    }
  }
}

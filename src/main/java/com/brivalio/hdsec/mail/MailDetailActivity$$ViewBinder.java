/*
 * Binds MailDetailActivity's view fields and click handlers to views in source and returns an
 * unbinder. Most fields are plain lookups. tv_forward and tv_reply both call onClick, which tells
 * them apart by id, and btn_feedback calls feedback. Unbinding detaches the three listeners and
 * nulls the fields, and only one unbind is allowed.
 */
package com.brivalio.hdsec.mail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class MailDetailActivity$$ViewBinder<T extends MailDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    MailDetailActivityUnbinder<T> unbinder = createUnbinder(target);
    // Each required lookup fails, naming the field, when its id is missing, so the detail layout
    // must contain every id bound here.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.ratingbar = finder.castView(finder.findRequiredView(source, R.id.ratingbar, "field 'ratingbar'"), R.id.ratingbar, "field 'ratingbar'");
    target.lvAttachment = finder.castView(finder.findRequiredView(source, R.id.lv_attachment, "field 'lvAttachment'"), R.id.lv_attachment, "field 'lvAttachment'");
    target.tvContent = finder.castView(finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'"), R.id.tv_content, "field 'tvContent'");
    target.tvAddresser = finder.castView(finder.findRequiredView(source, R.id.tv_addresser, "field 'tvAddresser'"), R.id.tv_addresser, "field 'tvAddresser'");
    target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    target.tvRecipients = finder.castView(finder.findRequiredView(source, R.id.tv_recipients, "field 'tvRecipients'"), R.id.tv_recipients, "field 'tvRecipients'");
    View view;
    // Forward is both a field and a click source, so the view is also kept on the unbinder for
    // later listener removal.
    view = finder.findRequiredView(source, R.id.tv_forward, "field 'tvForward' and method 'onClick'");
    target.tvForward = finder.castView(view, R.id.tv_forward, "field 'tvForward'");
    unbinder.tvForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llytBottom = finder.castView(finder.findRequiredView(source, R.id.llyt_bottom, "field 'llytBottom'"), R.id.llyt_bottom, "field 'llytBottom'");
    // The feedback button is bound the same way, and its click calls feedback.
    view = finder.findRequiredView(source, R.id.btn_feedback, "field 'btnFeedback' and method 'feedback'");
    target.btnFeedback = finder.castView(view, R.id.btn_feedback, "field 'btnFeedback'");
    unbinder.btnFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback();
      }
    });
    // Reply is bound only as a method, with no target field, so replyView on the unbinder is the
    // only reference used to detach it.
    view = finder.findRequiredView(source, R.id.tv_reply, "method 'onClick'");
    unbinder.replyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * A protected factory, so a subclass binder can supply an extended unbinder.
   */
  protected MailDetailActivityUnbinder<T> createUnbinder(T target) {
    return new MailDetailActivityUnbinder<>(target);
  }

  protected static class MailDetailActivityUnbinder<T extends MailDetailActivity> implements Unbinder {
    private T target;

    View tvForwardView;

    View btnFeedbackView;

    View replyView;

    protected MailDetailActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws because target was nulled by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Fields are cleared in bind order; reply has no target field, so only its listener is
     * removed.
     */
    protected void clearFields(T target) {
      target.tvTitle = null;
      target.ratingbar = null;
      target.lvAttachment = null;
      target.tvContent = null;
      target.tvAddresser = null;
      target.tvTime = null;
      target.tvRecipients = null;
      tvForwardView.setOnClickListener(null);
      target.tvForward = null;
      target.llytBottom = null;
      btnFeedbackView.setOnClickListener(null);
      target.btnFeedback = null;
      replyView.setOnClickListener(null);
    }
  }
}

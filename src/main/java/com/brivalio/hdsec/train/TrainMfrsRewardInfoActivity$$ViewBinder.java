/*
 * Wires the reward activity's four view fields to the views found by id in the given source, and
 * routes taps on the send, wallet and exam views to the activity's submit, toWallet and toExam
 * methods. bind fills the fields and stores each clickable view in a RewardUnbinder. unbind later
 * uses that unbinder to null the fields and drop the listeners, and it can clear each binding only
 * once.
 */
package com.brivalio.hdsec.train;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class TrainMfrsRewardInfoActivity$$ViewBinder<T extends TrainMfrsRewardInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be stored on it as soon as it
    // is found.
    RewardUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when no view carries the id, and castView throws when the view is
    // not of the field's type; the quoted text names the field in that error.
    target.tvMsg = finder.castView(finder.findRequiredView(source, R.id.tv_reward_msg, "field 'tvMsg'"), R.id.tv_reward_msg, "field 'tvMsg'");
    target.tvHbSum = finder.castView(finder.findRequiredView(source, R.id.tv_sum, "field 'tvHbSum'"), R.id.tv_sum, "field 'tvHbSum'");
    target.etContent = finder.castView(finder.findRequiredView(source, R.id.et_content, "field 'etContent'"), R.id.et_content, "field 'etContent'");
    target.ivHbFace = finder.castView(finder.findRequiredView(source, R.id.iv_hb_face, "field 'ivHbFace'"), R.id.iv_hb_face, "field 'ivHbFace'");
    unbinder.submitView = finder.findRequiredView(source, R.id.btn_send, "method 'submit'");
    // The debouncing listener drops a tap that arrives before the previous tap's reset has run, so
    // a quick double tap does not send the comment twice.
    unbinder.submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    unbinder.toWalletView = finder.findRequiredView(source, R.id.tv_goto_wallet, "method 'toWallet'");
    unbinder.toWalletView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWallet();
      }
    });
    unbinder.toExamView = finder.findRequiredView(source, R.id.btn_exam, "method 'toExam'");
    unbinder.toExamView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toExam();
      }
    });
    return unbinder;
  }

  /**
   * This is protected so that a subclass binder can return its own unbinder type.
   */
  protected RewardUnbinder<T> createUnbinder(T target) {
    return new RewardUnbinder<T>(target);
  }

  protected static class RewardUnbinder<T extends TrainMfrsRewardInfoActivity> implements Unbinder {
    private T target;

    View submitView;

    View toWalletView;

    View toExamView;

    protected RewardUnbinder(T target) {
      this.target = target;
    }

    /**
     * Removing the listeners releases the anonymous listeners, which capture target, along with
     * the nulled fields.
     */
    protected void clearFields(T target) {
      target.tvMsg = null;
      target.tvHbSum = null;
      target.etContent = null;
      target.ivHbFace = null;

      submitView.setOnClickListener(null);
      toWalletView.setOnClickListener(null);
      toExamView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Only the first unbind clears anything; later calls fail here because the first one set
      // target to null below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }
  }
}

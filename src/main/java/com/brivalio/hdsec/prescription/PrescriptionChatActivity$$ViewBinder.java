/*
 * Wires PrescriptionChatActivity's layout views into its fields by id and sends clicks on the
 * refuse and switch-camera views to onViewClicked. The returned unbinder keeps those two clickable
 * views so that unbind can remove their listeners and null every bound field again. bind has to
 * run before unbind, and unbind succeeds only once.
 */
package com.brivalio.hdsec.prescription;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class PrescriptionChatActivity$$ViewBinder<T extends PrescriptionChatActivity> implements ViewBinder<T> {
  /**
   * A separate factory so that a subclass can supply its own unbinder; bind calls it once per
   * binding.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> viewBinding = createUnbinder(target);

    View view;
    // findRequiredView fails when source has no view with this id; the quoted text only names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.local_container, "field 'localContainer'");
    target.localContainer = finder.castView(view, R.id.local_container, "field 'localContainer'");
    view = finder.findRequiredView(source, R.id.remotes, "field 'remotes'");
    target.remotes = finder.castView(view, R.id.remotes, "field 'remotes'");
    view = finder.findRequiredView(source, R.id.bg_chat, "field 'bgChat'");
    target.bgChat = finder.castView(view, R.id.bg_chat, "field 'bgChat'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // iv_refuse is both a field and a click target, so the same view is cast into the field, kept
    // on the unbinder and given a debounced listener that forwards to onViewClicked.
    view = finder.findRequiredView(source, R.id.iv_refuse, "field 'ivRefuse' and method 'onViewClicked'");
    target.ivRefuse = finder.castView(view, R.id.iv_refuse, "field 'ivRefuse'");
    viewBinding.refuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tvUserName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.rlyt_root, "field 'rlytRoot'");
    target.rlytRoot = finder.castView(view, R.id.rlyt_root, "field 'rlytRoot'");
    // ivSwitchCamera has no field, so only the unbinder holds it; that reference is what lets
    // unbind clear its listener later.
    view = finder.findRequiredView(source, R.id.ivSwitchCamera, "method 'onViewClicked'");
    viewBinding.switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    return viewBinding;
  }

  protected static class ActivityUnbinder<T extends PrescriptionChatActivity> implements Unbinder {
    private T activity;

    View refuseView;

    View switchCameraView;

    protected ActivityUnbinder(T activity) {
      this.activity = activity;
    }

    protected void unbindViews(T activity) {
      activity.localContainer = null;
      activity.remotes = null;
      activity.bgChat = null;
      activity.ivAvatar = null;
      refuseView.setOnClickListener(null);
      activity.ivRefuse = null;
      activity.tvUserName = null;
      activity.rlytRoot = null;
      switchCameraView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = activity;
      // A second unbind finds activity already null and throws instead of touching the views
      // again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      activity = null;
    }
  }
}

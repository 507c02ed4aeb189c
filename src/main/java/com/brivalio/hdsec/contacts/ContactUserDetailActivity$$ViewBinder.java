/*
 * Wires each view field of a ContactUserDetailActivity to the view with the matching resource id,
 * found through the given Finder and source. Four of those views also get click listeners: the
 * avatar and both phone rows forward to callPhone, and the star forwards to collect. bind returns
 * an unbinder that keeps those four views so it can remove their listeners later. That unbinder's
 * unbind clears the listeners and nulls every bound field, and it can run only once per bind.
 */
package com.brivalio.hdsec.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class ContactUserDetailActivity$$ViewBinder<T extends ContactUserDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // createUnbinder is a protected hook, so a subclass of this binder can return its own unbinder
    // subclass.
    UserDetailUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is not in the layout, and the description string names the
    // field and method in that failure.
    view = finder.findRequiredView(source, R.id.iv_face, "field 'ivFace' and method 'callPhone'");
    target.ivFace = finder.castView(view, R.id.iv_face, "field 'ivFace'");
    // The raw view is kept here because unbindViews nulls target.ivFace and would otherwise have
    // no way to reach the listener.
    unbinder.faceClickView = view;
    // DebouncingOnClickListener swallows rapid repeat taps, so a double tap calls the handler only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so callPhone can branch on its id; the same handler
        // serves the avatar and both phone rows.
        target.callPhone(p0);
      }
    });
    target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvUserid = finder.castView(finder.findRequiredView(source, R.id.tv_userid, "field 'tvUserid'"), R.id.tv_userid, "field 'tvUserid'");
    target.tvDepartment = finder.castView(finder.findRequiredView(source, R.id.tv_department, "field 'tvDepartment'"), R.id.tv_department, "field 'tvDepartment'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvTel = finder.castView(finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'"), R.id.tv_tel, "field 'tvTel'");
    target.ivTel = finder.castView(finder.findRequiredView(source, R.id.iv_tel, "field 'ivTel'"), R.id.iv_tel, "field 'ivTel'");
    target.tvTel2 = finder.castView(finder.findRequiredView(source, R.id.tv_tel2, "field 'tvTel2'"), R.id.tv_tel2, "field 'tvTel2'");
    target.ivTel2 = finder.castView(finder.findRequiredView(source, R.id.iv_tel2, "field 'ivTel2'"), R.id.iv_tel2, "field 'ivTel2'");
    view = finder.findRequiredView(source, R.id.rlyt_tel1, "field 'rlytTel1' and method 'callPhone'");
    target.rlytTel1 = finder.castView(view, R.id.rlyt_tel1, "field 'rlytTel1'");
    unbinder.tel1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callPhone(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rlyt_tel2, "field 'rlytTel2' and method 'callPhone'");
    target.rlytTel2 = finder.castView(view, R.id.rlyt_tel2, "field 'rlytTel2'");
    unbinder.tel2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callPhone(p0);
      }
    });
    // The star's listener calls collect with no argument, unlike the three views that share
    // callPhone.
    view = finder.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'collect'");
    target.ivCollect = finder.castView(view, R.id.iv_collect, "field 'ivCollect'");
    unbinder.collectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collect();
      }
    });
    target.tvStoreName = finder.castView(finder.findRequiredView(source, R.id.tv_store_name, "field 'tvStoreName'"), R.id.tv_store_name, "field 'tvStoreName'");
    return unbinder;
  }

  protected UserDetailUnbinder<T> createUnbinder(T target) {
    return new UserDetailUnbinder<T>(target);
  }

  protected static class UserDetailUnbinder<T extends ContactUserDetailActivity> implements Unbinder {
    /**
     * Set to null after unbind, which is how a second unbind call is detected.
     */
    private T activity;

    View faceClickView;

    View tel1ClickView;

    View tel2ClickView;

    View collectClickView;

    protected UserDetailUnbinder(T target) {
      this.activity = target;
    }

    /**
     * Removes listeners through the stored views and nulls every field that bind set on the
     * activity.
     */
    protected void unbindViews(T target) {
      faceClickView.setOnClickListener(null);
      target.ivFace = null;
      target.tvName = null;
      target.tvUserid = null;
      target.tvDepartment = null;
      target.tvTitle = null;
      target.tvTel = null;
      target.ivTel = null;
      target.tvTel2 = null;
      target.ivTel2 = null;
      tel1ClickView.setOnClickListener(null);
      target.rlytTel1 = null;
      tel2ClickView.setOnClickListener(null);
      target.rlytTel2 = null;
      collectClickView.setOnClickListener(null);
      target.ivCollect = null;
      target.tvStoreName = null;
    }

    @Override
    public final void unbind() {
      T target = this.activity;
      // A second unbind throws instead of touching fields that have already been cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.activity = null;
    }
  }
}

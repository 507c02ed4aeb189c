/*
 * Binds and releases the sixteen views of a SignHistoryAdapter.ViewHolder through the ButterKnife
 * ViewBinder contract. bind looks up each view by id as a required view, casts it into the
 * matching holder field and returns an unbinder that keeps the holder. unbind nulls the same
 * sixteen fields and then drops the holder, so a second unbind throws. The fields fall into a
 * leave group, a rest group, two sign groups (each with a container, icon, time, status and
 * address), and the two sign labels.
 */
package com.brivalio.hdsec.sign.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SignHistoryAdapter$ViewHolder$$ViewBinder<T extends SignHistoryAdapter.ViewHolder> implements ViewBinder<T> {

  protected static class ViewHolderUnbinder<T extends SignHistoryAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Must null exactly the fields that bind assigns; a field added to bind but not here would
     * keep its view after unbind.
     */
    protected void releaseViews(T target) {
      target.llytLeave = null;
      target.tvLeave = null;
      target.llytRest = null;
      target.tvRest = null;
      target.llytSignOne = null;
      target.ivSignOne = null;
      target.tvTimeOne = null;
      target.tvSignTimeOne = null;
      target.tvSignAddressOne = null;
      target.llytSignTwo = null;
      target.ivSignTwo = null;
      target.tvTimeTwo = null;
      target.tvSignTimeTwo = null;
      target.tvSignAddressTwo = null;
      target.tvSignOneLabel = null;
      target.tvSignTwoLabel = null;
    }

    @Override public final void unbind() {
      T target = this.target;
      // A null target means this unbinder already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      releaseViews(target);
      this.target = null;
    }
  }

  /**
   * Protected factory, so a subclass can return an unbinder that releases more fields.
   */
  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<T>(target);
  }

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ViewHolderUnbinder<T> viewUnbinder = createUnbinder(target);
    View view;
    // A required lookup fails when the id is missing from the row layout, unlike the optional
    // lookups used for the start-sign screen. The description string names the field in that
    // error.
    view = finder.findRequiredView(source, 2131297261, "field 'llytLeave'");
    // Converts the found View to the field's declared type. A layout view of another type fails
    // here with the same field description.
    target.llytLeave = finder.castView(view, 2131297261, "field 'llytLeave'");
    view = finder.findRequiredView(source, 2131298327, "field 'tvLeave'");
    target.tvLeave = finder.castView(view, 2131298327, "field 'tvLeave'");
    view = finder.findRequiredView(source, 2131297302, "field 'llytRest'");
    target.llytRest = finder.castView(view, 2131297302, "field 'llytRest'");
    view = finder.findRequiredView(source, 2131298472, "field 'tvRest'");
    target.tvRest = finder.castView(view, 2131298472, "field 'tvRest'");
    view = finder.findRequiredView(source, 2131297325, "field 'llytSignOne'");
    target.llytSignOne = finder.castView(view, 2131297325, "field 'llytSignOne'");
    view = finder.findRequiredView(source, 2131297073, "field 'ivSignOne'");
    target.ivSignOne = finder.castView(view, 2131297073, "field 'ivSignOne'");
    view = finder.findRequiredView(source, 2131298566, "field 'tvTimeOne'");
    target.tvTimeOne = finder.castView(view, 2131298566, "field 'tvTimeOne'");
    view = finder.findRequiredView(source, 2131298516, "field 'tvSignTimeOne'");
    target.tvSignTimeOne = finder.castView(view, 2131298516, "field 'tvSignTimeOne'");
    view = finder.findRequiredView(source, 2131298512, "field 'tvSignAddressOne'");
    target.tvSignAddressOne = finder.castView(view, 2131298512, "field 'tvSignAddressOne'");
    view = finder.findRequiredView(source, 2131297327, "field 'llytSignTwo'");
    target.llytSignTwo = finder.castView(view, 2131297327, "field 'llytSignTwo'");
    view = finder.findRequiredView(source, 2131297074, "field 'ivSignTwo'");
    target.ivSignTwo = finder.castView(view, 2131297074, "field 'ivSignTwo'");
    view = finder.findRequiredView(source, 2131298568, "field 'tvTimeTwo'");
    target.tvTimeTwo = finder.castView(view, 2131298568, "field 'tvTimeTwo'");
    view = finder.findRequiredView(source, 2131298517, "field 'tvSignTimeTwo'");
    target.tvSignTimeTwo = finder.castView(view, 2131298517, "field 'tvSignTimeTwo'");
    view = finder.findRequiredView(source, 2131298513, "field 'tvSignAddressTwo'");
    target.tvSignAddressTwo = finder.castView(view, 2131298513, "field 'tvSignAddressTwo'");
    view = finder.findRequiredView(source, 2131298515, "field 'tvSignOneLabel'");
    target.tvSignOneLabel = finder.castView(view, 2131298515, "field 'tvSignOneLabel'");
    view = finder.findRequiredView(source, 2131298519, "field 'tvSignTwoLabel'");
    target.tvSignTwoLabel = finder.castView(view, 2131298519, "field 'tvSignTwoLabel'");
    // The returned unbinder is the only handle for later releasing these sixteen fields.
    return viewUnbinder;
  }
}

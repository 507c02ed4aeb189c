/*
 * Wires the views of a BreachMyResultActivity layout into the activity's fields and click handlers
 * through ButterKnife, and returns an unbinder that reverses the wiring. bind looks up each
 * required id through the Finder and casts it into the matching field. For each clickable id it
 * installs a debouncing listener that calls back into the activity, and it records that view on
 * the ViewUnbinder so unbind can detach the listener later. bind must run before any of these
 * fields are read, and unbind may run only once per bind.
 */
package com.brivalio.hdsec.breach;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class BreachMyResultActivity$$ViewBinder<T extends BreachMyResultActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as soon as
    // its listener is set.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field in that error; castView then fits the found view to the field's declared
    // type.
    target.mTvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'"), R.id.tv_name, "field 'mTvName'");
    target.mTvStoreName = finder.castView(finder.findRequiredView(source, R.id.tv_store_name, "field 'mTvStoreName'"), R.id.tv_store_name, "field 'mTvStoreName'");
    target.chart = finder.castView(finder.findRequiredView(source, R.id.chart, "field 'chart'"), R.id.chart, "field 'chart'");
    target.cbSelectMoney = finder.castView(finder.findRequiredView(source, R.id.cb_select_money, "field 'cbSelectMoney'"), R.id.cb_select_money, "field 'cbSelectMoney'");
    target.cbSelectNum = finder.castView(finder.findRequiredView(source, R.id.cb_select_num, "field 'cbSelectNum'"), R.id.cb_select_num, "field 'cbSelectNum'");
    target.tvNodata = finder.castView(finder.findRequiredView(source, R.id.tv_nodata, "field 'tvNodata'"), R.id.tv_nodata, "field 'tvNodata'");
    // tv_check_record is both a field and a click target, so the found view is held in a local and
    // is cast, stored and given a listener without a second lookup.
    view = finder.findRequiredView(source, R.id.tv_check_record, "field 'tvCheckRecord' and method 'checkRecord'");
    target.tvCheckRecord = finder.castView(view, R.id.tv_check_record, "field 'tvCheckRecord'");
    unbinder.checkRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkRecord();
      }
    });
    target.tvAllMoney = finder.castView(finder.findRequiredView(source, R.id.tv_all_money, "field 'tvAllMoney'"), R.id.tv_all_money, "field 'tvAllMoney'");
    target.tvNotGrantMoney = finder.castView(finder.findRequiredView(source, R.id.tv_not_grant_money, "field 'tvNotGrantMoney'"), R.id.tv_not_grant_money, "field 'tvNotGrantMoney'");
    target.tvRank = finder.castView(finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'"), R.id.tv_rank, "field 'tvRank'");
    target.ivAvatar = finder.castView(finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'"), R.id.iv_avatar, "field 'ivAvatar'");
    target.llytHeader = finder.castView(finder.findRequiredView(source, R.id.llyt_header, "field 'llytHeader'"), R.id.llyt_header, "field 'llytHeader'");
    target.root = finder.castView(finder.findRequiredView(source, R.id.root, "field 'root'"), R.id.root, "field 'root'");
    // The sku rank view and the two select layouts below have no field on the activity. They are
    // looked up only to attach listeners, and they are kept on the unbinder so those listeners can
    // be removed.
    view = finder.findRequiredView(source, R.id.tv_sku_rank, "method 'goSkuRank'");
    unbinder.goSkuRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSkuRank();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_select_money, "method 'onSelect'");
    unbinder.selectMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both select layouts pass the clicked view through, since onSelect tells them apart by
        // its id.
        target.onSelect(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_select_num, "method 'onSelect'");
    unbinder.selectNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  /**
   * Holds the target and the four views that got click listeners; the view fields are
   * package-visible and are filled in by bind after construction.
   */
  protected static class ViewUnbinder<T extends BreachMyResultActivity> implements Unbinder {
    private T target;

    View checkRecordView;

    View goSkuRankView;

    View selectMoneyView;

    View selectNumView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call fails here instead of touching
      // the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // Clearing the target is what marks this unbinder as spent for the check above.
      this.target = null;
    }

    protected void unbindViews(T target) {
      target.mTvName = null;
      target.mTvStoreName = null;
      target.chart = null;
      target.cbSelectMoney = null;
      target.cbSelectNum = null;
      target.tvNodata = null;
      // Listeners are removed from the stored views as well as the fields being nulled, so the
      // views no longer call into the activity.
      checkRecordView.setOnClickListener(null);
      target.tvCheckRecord = null;
      target.tvAllMoney = null;
      target.tvNotGrantMoney = null;
      target.tvRank = null;
      target.ivAvatar = null;
      target.llytHeader = null;
      target.root = null;
      goSkuRankView.setOnClickListener(null);
      selectMoneyView.setOnClickListener(null);
      selectNumView.setOnClickListener(null);
    }
  }
}

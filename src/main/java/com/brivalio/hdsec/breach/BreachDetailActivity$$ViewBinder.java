/*
 * Connects a BreachDetailActivity to its layout. bind looks up each required view by id in source,
 * casts it into the matching field on the target, and sends clicks on seven views to the target's
 * onClick through debouncing listeners. The returned unbinder keeps the target and every clickable
 * view, so unbind can later null the fields and detach those listeners. bind needs a source that
 * contains every id, because findRequiredView fails on an absent one. unbind works only once; a
 * second call throws IllegalStateException.
 */
package com.brivalio.hdsec.breach;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class BreachDetailActivity$$ViewBinder<T extends BreachDetailActivity> implements ViewBinder<T> {
  /**
   * Protected so a subclass binder can supply its own unbinder type; bind uses whatever this
   * returns to record views and to hand back to the caller.
   */
  protected BreachDetailActivityUnbinder<T> createUnbinder(T target) {
    return new BreachDetailActivityUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BreachDetailActivityUnbinder<T> unbinder = createUnbinder(target);
    // The description string names the field so a failed lookup or cast can report which binding
    // broke. castView then converts the plain View to the field's declared type.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvDesc = finder.castView(finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'"), R.id.tv_desc, "field 'tvDesc'");
    target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvPhone = finder.castView(finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'"), R.id.tv_phone, "field 'tvPhone'");
    // One local is reused for each clickable view so it can be cast into a field (only ivCall has
    // one) and also stored on the unbinder for listener removal.
    View view;
    view = finder.findRequiredView(source, R.id.iv_call, "field 'ivCall' and method 'onClick'");
    target.ivCall = finder.castView(view, R.id.iv_call, "field 'ivCall'");
    // The unbinder keeps its own reference so clearViews can detach this listener no matter what
    // happens to target.ivCall.
    unbinder.ivCallView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap cannot open the same screen twice. Every listener forwards to the single target.onClick,
    // which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivRedDot = finder.castView(finder.findRequiredView(source, R.id.iv_reddot, "field 'ivRedDot'"), R.id.iv_reddot, "field 'ivRedDot'");
    target.llytHeader = finder.castView(finder.findRequiredView(source, R.id.llyt_header, "field 'llytHeader'"), R.id.llyt_header, "field 'llytHeader'");
    target.root = finder.castView(finder.findRequiredView(source, R.id.root, "field 'root'"), R.id.root, "field 'root'");
    // This view and the five after it have no field on the activity. The reference stored on the
    // unbinder is the only way their listeners can be removed later.
    view = finder.findRequiredView(source, R.id.tv_xshz, "method 'onClick'");
    unbinder.storeOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_mdxq, "method 'onClick'");
    unbinder.storeZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_result, "method 'onClick'");
    unbinder.myResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sku_rank, "method 'onClick'");
    unbinder.skuRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_comment, "method 'onClick'");
    unbinder.commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bonus, "method 'onClick'");
    unbinder.bonusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Holds the bound target and the seven clickable views until unbind. The target also serves as
   * the "still bound" flag.
   */
  protected static class BreachDetailActivityUnbinder<T extends BreachDetailActivity> implements Unbinder {
    private T target;

    View ivCallView;

    View storeOneView;

    View storeZeroView;

    View myResultView;

    View skuRankView;

    View commentView;

    View bonusView;

    protected BreachDetailActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran. Throwing here keeps a repeated call from running
      // clearViews on a target that was already cleared.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      clearViews(this.target);
      // Nulling the target drops the activity reference and arms the check above for any repeat
      // call.
      this.target = null;
    }

    protected void clearViews(T target) {
      target.tvTitle = null;
      target.tvDesc = null;
      target.tvTime = null;
      target.tvName = null;
      target.tvPhone = null;
      // Listeners are detached as well as fields cleared, so a click delivered after unbinding no
      // longer reaches target.onClick.
      ivCallView.setOnClickListener(null);
      target.ivCall = null;
      target.ivRedDot = null;
      target.llytHeader = null;
      target.root = null;
      storeOneView.setOnClickListener(null);
      storeZeroView.setOnClickListener(null);
      myResultView.setOnClickListener(null);
      skuRankView.setOnClickListener(null);
      commentView.setOnClickListener(null);
      bonusView.setOnClickListener(null);
    }
  }
}

/*
 * Binds MyResultsActivity's layout views to its fields and attaches its click handlers through
 * ButterKnife's Finder. bind looks up each view by resource id in the source, casts it to the
 * field's type and assigns it to the target. It then gives eight views a debounced click listener
 * that calls clickLevel1, clickLevel2 or rgLabelClick on the activity. The returned ViewUnbinder
 * keeps those eight views, so that unbind can null every bound field and detach the listeners.
 * bind must run before unbind, and each bind allows only one unbind.
 */
package com.brivalio.hdsec.myResults;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class MyResultsActivity$$ViewBinder<T extends MyResultsActivity> implements ViewBinder<T> {
  /**
   * Factory hook that lets a subclass supply its own ViewUnbinder. bind calls it first, so the
   * unbinder already exists when each clickable view is found and recorded.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  /**
   * Each lookup passes the field or method name as its description, so a missing or mistyped view
   * produces a message that names the field. The first seven fields use findOptionalView. Every
   * later field and every click view uses findRequiredView, so a layout that lacks any of those
   * fails while binding.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    // One holder reused for each click view in turn. Each view is stored in the unbinder before
    // its listener is set.
    View view;
    // A null lookup result passes through the cast unchanged, so lv can stay null if the layout
    // has no R.id.lv. The same holds for the next six fields.
    target.lv = (ListView) finder.castView((View) finder.findOptionalView(source, R.id.lv, null), R.id.lv, "field 'lv'");
    target.ivFace = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.iv_face, null), R.id.iv_face, "field 'ivFace'");
    target.tvName = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_name, null), R.id.tv_name, "field 'tvName'");
    target.tvLevel = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_level, null), R.id.tv_level, "field 'tvLevel'");
    target.tvRank = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_rank, null), R.id.tv_rank, "field 'tvRank'");
    target.ivCompare = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.iv_compare, null), R.id.iv_compare, "field 'ivCompare'");
    target.tvRankChange = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_rank_change, null), R.id.tv_rank_change, "field 'tvRankChange'");
    // From here on every lookup is required, so after bind returns, none of these fields is null.
    target.container = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'");
    target.llytTop = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llyt_top, "field 'llytTop'"), R.id.llyt_top, "field 'llytTop'");
    // The view at R.id.sv must be the project's MyResultsScrollView or a subclass of it, or the
    // cast fails during binding.
    target.sv = (MyResultsScrollView) finder.castView((View) finder.findRequiredView(source, R.id.sv, "field 'sv'"), R.id.sv, "field 'sv'");
    target.tvSaleLabelLeft = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_sale_label_left, "field 'tvSaleLabelLeft'"), R.id.tv_sale_label_left, "field 'tvSaleLabelLeft'");
    target.tvSaleLeft = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_sale_left, "field 'tvSaleLeft'"), R.id.tv_sale_left, "field 'tvSaleLeft'");
    target.tvMlLeft = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_ml_left, "field 'tvMlLeft'"), R.id.tv_ml_left, "field 'tvMlLeft'");
    target.tvMllLeft = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_mll_left, "field 'tvMllLeft'"), R.id.tv_mll_left, "field 'tvMllLeft'");
    target.tvSaleLabelRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_sale_label_right, "field 'tvSaleLabelRight'"), R.id.tv_sale_label_right, "field 'tvSaleLabelRight'");
    target.tvSaleRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_sale_right, "field 'tvSaleRight'"), R.id.tv_sale_right, "field 'tvSaleRight'");
    target.tvMlRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_ml_right, "field 'tvMlRight'"), R.id.tv_ml_right, "field 'tvMlRight'");
    target.tvMllRight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_mll_right, "field 'tvMllRight'"), R.id.tv_mll_right, "field 'tvMllRight'");
    target.tvXseWcl = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_xse_wcl, "field 'tvXseWcl'"), R.id.tv_xse_wcl, "field 'tvXseWcl'");
    target.tvXseWcl2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_xse_wcl2, "field 'tvXseWcl2'"), R.id.tv_xse_wcl2, "field 'tvXseWcl2'");
    target.tvMleWcl = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_mle_wcl, "field 'tvMleWcl'"), R.id.tv_mle_wcl, "field 'tvMleWcl'");
    target.tvMleWcl2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_mle_wcl2, "field 'tvMleWcl2'"), R.id.tv_mle_wcl2, "field 'tvMleWcl2'");
    target.tvKl = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_kl, "field 'tvKl'"), R.id.tv_kl, "field 'tvKl'");
    target.tvKl2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_kl2, "field 'tvKl2'"), R.id.tv_kl2, "field 'tvKl2'");
    target.tvKdj = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_kdj, "field 'tvKdj'"), R.id.tv_kdj, "field 'tvKdj'");
    target.tvKdj2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_kdj2, "field 'tvKdj2'"), R.id.tv_kdj2, "field 'tvKdj2'");
    target.tvKpc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_kpc, "field 'tvKpc'"), R.id.tv_kpc, "field 'tvKpc'");
    target.tvKpc2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_kpc2, "field 'tvKpc2'"), R.id.tv_kpc2, "field 'tvKpc2'");
    target.llytCategoryLabel = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llyt_category_label, "field 'llytCategoryLabel'"), R.id.llyt_category_label, "field 'llytCategoryLabel'");
    target.rg = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rg, "field 'rg'"), R.id.rg, "field 'rg'");
    target.rgTop = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rg_top, "field 'rgTop'"), R.id.rg_top, "field 'rgTop'");
    target.srl = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.srl, "field 'srl'"), R.id.srl, "field 'srl'");
    target.rgXshz = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rg_xshz, "field 'rgXshz'"), R.id.rg_xshz, "field 'rgXshz'");
    target.rgQxt = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.rg_qxt, "field 'rgQxt'"), R.id.rg_qxt, "field 'rgQxt'");
    target.lvPercent = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_percent, "field 'lvPercent'"), R.id.lv_percent, "field 'lvPercent'");
    target.tvPercentNodata = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_percent_nodata, "field 'tvPercentNodata'"), R.id.tv_percent_nodata, "field 'tvPercentNodata'");
    target.llytCategoryPercentHeader = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llyt_category_percent_header, "field 'llytCategoryPercentHeader'"), R.id.llyt_category_percent_header, "field 'llytCategoryPercentHeader'");
    target.tvTarget = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_target, "field 'tvTarget'"), R.id.tv_target, "field 'tvTarget'");
    target.tvSaleChartLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_sale_chart_label, "field 'tvSaleChartLabel'"), R.id.tv_sale_chart_label, "field 'tvSaleChartLabel'");
    // The level-one container and its text view both lead to clickLevel1, so a tap on either
    // checks the same radio button in the activity.
    view = finder.findRequiredView(source, R.id.llyt_category_level_1, "method 'clickLevel1'");
    // Recorded in the unbinder before the listener goes on, so that releaseViews can later remove
    // this listener.
    unbinder.levelOneClickViewA = view;
    // DebouncingOnClickListener ignores further taps for a moment after one fires, so a quick
    // double tap calls clickLevel1 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickLevel1();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_category_level_1, "method 'clickLevel1'");
    unbinder.levelOneClickViewB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickLevel1();
      }
    });
    // The level-two pair is wired the same way as the level-one pair above and leads to
    // clickLevel2.
    view = finder.findRequiredView(source, R.id.llyt_category_level_2, "method 'clickLevel2'");
    unbinder.levelTwoClickViewA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickLevel2();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_category_level_2, "method 'clickLevel2'");
    unbinder.levelTwoClickViewB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickLevel2();
      }
    });
    // These four views share rgLabelClick. It receives the tapped view p0 and switches on its id
    // to choose which radio button to check.
    view = finder.findRequiredView(source, R.id.llyt_report_label_1, "method 'rgLabelClick'");
    unbinder.rgLabelViewA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rgLabelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llyt_report_label_2, "method 'rgLabelClick'");
    unbinder.rgLabelViewB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rgLabelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_qxt_1, "method 'rgLabelClick'");
    unbinder.rgLabelViewC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rgLabelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_qxt_2, "method 'rgLabelClick'");
    unbinder.rgLabelViewD = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rgLabelClick(p0);
      }
    });
    // The caller keeps this unbinder and calls unbind once when the views are torn down.
    return unbinder;
  }

  /**
   * Holds the activity and the eight click views between bind and unbind. A null activity marks
   * the bindings as already cleared.
   */
  protected static class ViewUnbinder<T extends MyResultsActivity> implements Unbinder {
    private T activity;

    /**
     * Left package-private so bind can fill it directly; releaseViews reads it to detach the
     * listener.
     */
    View levelOneClickViewA;

    View levelOneClickViewB;

    View levelTwoClickViewA;

    View levelTwoClickViewB;

    View rgLabelViewA;

    View rgLabelViewB;

    View rgLabelViewC;

    View rgLabelViewD;

    /**
     * Keeps the target so that unbind can release it later without being passed it again.
     */
    protected ViewUnbinder(T target) {
      this.activity = target;
    }

    /**
     * Nulls every field that bind assigned, so the activity no longer points at its views, and
     * then removes the eight click listeners. This assumes bind set all eight click views; a null
     * one would throw NullPointerException at its setOnClickListener call.
     */
    protected void releaseViews(T target) {
      target.lv = null;
      target.ivFace = null;
      target.tvName = null;
      target.tvLevel = null;
      target.tvRank = null;
      target.ivCompare = null;
      target.tvRankChange = null;
      target.container = null;
      target.llytTop = null;
      target.sv = null;
      target.tvSaleLabelLeft = null;
      target.tvSaleLeft = null;
      target.tvMlLeft = null;
      target.tvMllLeft = null;
      target.tvSaleLabelRight = null;
      target.tvSaleRight = null;
      target.tvMlRight = null;
      target.tvMllRight = null;
      target.tvXseWcl = null;
      target.tvXseWcl2 = null;
      target.tvMleWcl = null;
      target.tvMleWcl2 = null;
      target.tvKl = null;
      target.tvKl2 = null;
      target.tvKdj = null;
      target.tvKdj2 = null;
      target.tvKpc = null;
      target.tvKpc2 = null;
      target.llytCategoryLabel = null;
      target.rg = null;
      target.rgTop = null;
      target.srl = null;
      target.rgXshz = null;
      target.rgQxt = null;
      target.lvPercent = null;
      target.tvPercentNodata = null;
      target.llytCategoryPercentHeader = null;
      target.tvTarget = null;
      target.tvSaleChartLabel = null;

      // Each anonymous DebouncingOnClickListener captured target in bind. Clearing it drops the
      // view's reference to the activity.
      levelOneClickViewA.setOnClickListener(null);

      levelOneClickViewB.setOnClickListener(null);

      levelTwoClickViewA.setOnClickListener(null);

      levelTwoClickViewB.setOnClickListener(null);

      rgLabelViewA.setOnClickListener(null);

      rgLabelViewB.setOnClickListener(null);

      rgLabelViewC.setOnClickListener(null);

      rgLabelViewD.setOnClickListener(null);
    }

    /**
     * Single use: the first call releases the views and clears activity. A second call finds
     * activity null and throws IllegalStateException.
     */
    @Override public final void unbind() {
      T target = this.activity;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      // Cleared only after releaseViews returns, so if releasing throws, the unbinder still holds
      // the activity.
      this.activity = null;
    }
  }
}

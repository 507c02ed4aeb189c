/*
 * Connects the fields and click handlers of CheckOrderAddActivity to the views of its inflated
 * layout using ButterKnife, and returns an Unbinder that undoes the connection. bind looks up each
 * view by its numeric id through the Finder, casts it to the field's type and stores it on the
 * target. For every clickable view it also keeps the view on the ViewUnbinder and attaches a
 * debouncing listener that forwards to the activity's onClick, or to submitClick for the submit
 * view. The ViewUnbinder later clears those listeners and nulls the target's fields, and a second
 * unbind throws.
 */
package com.brivalio.hdsec.checkOrder;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * The generic parameter lets the same binder accept subclasses of CheckOrderAddActivity and write
 * into the fields they inherit.
 */
public class CheckOrderAddActivity$$ViewBinder<T extends CheckOrderAddActivity> implements ViewBinder<T> {
  /**
   * Creates the unbinder before any view is bound. bind fills in the unbinder's view references as
   * it goes, so the returned object tracks every listener it must later clear.
   */
  protected CheckOrderAddActivity$$ViewBinder.ViewUnbinder<T> createUnbinder(T target) {
    return new CheckOrderAddActivity$$ViewBinder.ViewUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    CheckOrderAddActivity$$ViewBinder.ViewUnbinder<T> unbinder = this.createUnbinder(target);
    // A single reusable holder for each clickable view, because that instance is needed three
    // times: cast into the field, remembered on the unbinder and given its listener.
    View view;
    // Text views are bound as fields only. For each selectable value, the click is taken by the
    // LinearLayout row that wraps it, which is bound next.
    target.tvTime = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298562, "field \'tvTime\'"), 2131298562, "field \'tvTime\'");
    view = (View) finder.findRequiredView(source, 2131297350, "field \'llytTime\' and method \'onClick\'");
    target.llytTime = (LinearLayout) finder.castView(view, 2131297350, "field \'llytTime\'");
    // The unbinder keeps its own reference so that it can still clear this listener after the
    // activity's field has been nulled.
    unbinder.timeView = view;
    // DebouncingOnClickListener suppresses a repeat click that arrives right after the previous
    // one, so a quick double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through, so onClick can tell the rows apart by their id.
        target.onClick(p0);
      }
    });
    target.tvCustomerName = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298217, "field \'tvCustomerName\'"), 2131298217, "field \'tvCustomerName\'");
    view = (View) finder.findRequiredView(source, 2131297216, "field \'llytCustomerName\' and method \'onClick\'");
    target.llytCustomerName = (LinearLayout) finder.castView(view, 2131297216, "field \'llytCustomerName\'");
    unbinder.customerNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSecondAccount = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298500, "field \'tvSecondAccount\'"), 2131298500, "field \'tvSecondAccount\'");
    view = (View) finder.findRequiredView(source, 2131297311, "field \'llytSecondAccount\' and method \'onClick\'");
    target.llytSecondAccount = (LinearLayout) finder.castView(view, 2131297311, "field \'llytSecondAccount\'");
    unbinder.secondAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvConsignor = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298203, "field \'tvConsignor\'"), 2131298203, "field \'tvConsignor\'");
    view = (View) finder.findRequiredView(source, 2131297203, "field \'llytConsignor\' and method \'onClick\'");
    target.llytConsignor = (LinearLayout) finder.castView(view, 2131297203, "field \'llytConsignor\'");
    unbinder.consignorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUsername = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298613, "field \'tvUsername\'"), 2131298613, "field \'tvUsername\'");
    target.tvPayType = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298400, "field \'tvPayType\'"), 2131298400, "field \'tvPayType\'");
    view = (View) finder.findRequiredView(source, 2131297277, "field \'llytPayType\' and method \'onClick\'");
    target.llytPayType = (LinearLayout) finder.castView(view, 2131297277, "field \'llytPayType\'");
    unbinder.payTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUsernameLabel = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298614, "field \'tvUsernameLabel\'"), 2131298614, "field \'tvUsernameLabel\'");
    target.etRemark = (EditText) finder.castView((View) finder.findRequiredView(source, 2131296760, "field \'etRemark\'"), 2131296760, "field \'etRemark\'");
    target.tvDetailNum = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298236, "field \'tvDetailNum\'"), 2131298236, "field \'tvDetailNum\'");
    view = (View) finder.findRequiredView(source, 2131297223, "field \'llytDetail\' and method \'onClick\'");
    target.llytDetail = (LinearLayout) finder.castView(view, 2131297223, "field \'llytDetail\'");
    unbinder.detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, 2131297170, "field \'llytAddDetail\' and method \'onClick\'");
    target.llytAddDetail = (LinearLayout) finder.castView(view, 2131297170, "field \'llytAddDetail\'");
    unbinder.addDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Unlike the other text views, the money-detail text view is itself clickable, so it is both a
    // field and a tracked listener.
    view = (View) finder.findRequiredView(source, 2131298356, "field \'tvMoneyDetail\' and method \'onClick\'");
    target.tvMoneyDetail = (TextView) finder.castView(view, 2131298356, "field \'tvMoneyDetail\'");
    unbinder.moneyDetailTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvMoney = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298352, "field \'tvMoney\'"), 2131298352, "field \'tvMoney\'");
    // The submit view forwards to submitClick, which takes no argument, so the clicked view is
    // dropped here.
    view = (View) finder.findRequiredView(source, 2131298538, "field \'tvSubmit\' and method \'submitClick\'");
    target.tvSubmit = (TextView) finder.castView(view, 2131298538, "field \'tvSubmit\'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClick();
      }
    });
    target.tvDepNmae = (TextView) finder.castView((View) finder.findRequiredView(source, 2131298231, "field \'tvDepNmae\'"), 2131298231, "field \'tvDepNmae\'");
    view = (View) finder.findRequiredView(source, 2131297221, "field \'llytDepname\' and method \'onClick\'");
    target.llytDepname = (LinearLayout) finder.castView(view, 2131297221, "field \'llytDepname\'");
    unbinder.depnameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The activity keeps this object. Calling unbind on it is the only way this class removes the
    // listeners set above.
    return unbinder;
  }

  /**
   * Holds one reference per clickable view plus the target. The target is nulled on unbind and
   * also serves as the already-unbound marker.
   */
  protected static class ViewUnbinder<T extends CheckOrderAddActivity> implements Unbinder {
    View addDetailView;

    View consignorView;

    View customerNameView;

    View depnameView;

    View detailView;

    View moneyDetailTextView;

    View payTypeView;

    private T target;

    View secondAccountView;

    View submitView;

    View timeView;

    protected ViewUnbinder(T target) {
      super();
      this.target = target;
    }

    /**
     * Follows the same order as bind. Each listener is cleared through the unbinder's saved view,
     * and each target field is set to null so the activity stops referencing its views.
     */
    protected void unbindViews(T target) {
      target.tvTime = null;
      this.timeView.setOnClickListener(null);
      target.llytTime = null;
      target.tvCustomerName = null;
      this.customerNameView.setOnClickListener(null);
      target.llytCustomerName = null;
      target.tvSecondAccount = null;
      this.secondAccountView.setOnClickListener(null);
      target.llytSecondAccount = null;
      target.tvConsignor = null;
      this.consignorView.setOnClickListener(null);
      target.llytConsignor = null;
      target.tvUsername = null;
      target.tvPayType = null;
      this.payTypeView.setOnClickListener(null);
      target.llytPayType = null;
      target.tvUsernameLabel = null;
      target.etRemark = null;
      target.tvDetailNum = null;
      this.detailView.setOnClickListener(null);
      target.llytDetail = null;
      this.addDetailView.setOnClickListener(null);
      target.llytAddDetail = null;
      this.moneyDetailTextView.setOnClickListener(null);
      target.tvMoneyDetail = null;
      target.tvMoney = null;
      this.submitView.setOnClickListener(null);
      target.tvSubmit = null;
      target.tvDepNmae = null;
      this.depnameView.setOnClickListener(null);
      target.llytDepname = null;
    }

    @Override
    public final void unbind() {
      // A second call finds target null and throws, instead of touching views that were already
      // released.
      if (this.target != null) {
        this.unbindViews(this.target);
        this.target = null;
      } else {
        throw new IllegalStateException("Bindings already cleared.");
      }
    }
  }
}

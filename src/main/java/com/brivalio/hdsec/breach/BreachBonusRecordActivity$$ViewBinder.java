/*
 * ButterKnife binder for BreachBonusRecordActivity: bind finds the list view and the money text by
 * id and stores them in the activity; the returned unbinder nulls both fields once.
 */
package com.brivalio.hdsec.breach;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class BreachBonusRecordActivity$$ViewBinder<T extends BreachBonusRecordActivity>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, final T activity, Object source)
  {
    RecordActivityUnbinder unbinder = createUnbinder(activity);
    // findRequiredView throws when the id is missing from the inflated layout, so setContentView
    // must run first.
    activity.lv = ((ListView)finder.castView(finder.findRequiredView(source, 2131297383, "field 'lv'"), 2131297383, "field 'lv'"));
    activity.tvMoney = ((TextView)finder.castView(finder.findRequiredView(source, 2131298352, "field 'tvMoney'"), 2131298352, "field 'tvMoney'"));
    return unbinder;
  }
  
  protected RecordActivityUnbinder<T> createUnbinder(T activity)
  {
    return new RecordActivityUnbinder(activity);
  }
  
  protected static class RecordActivityUnbinder<T extends BreachBonusRecordActivity>
    implements Unbinder
  {
    private T target;
    
    protected RecordActivityUnbinder(T target)
    {
      this.target = target;
    }
    
    /**
     * Keep in step with bind so that no bound view stays referenced.
     */
    protected void clearFields(T activity)
    {
      activity.lv = null;
      activity.tvMoney = null;
    }
    
    @Override
    public final void unbind()
    {
      // Unbinding twice throws, since the first call set target to null.
      if (this.target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      clearFields(this.target);
      this.target = null;
    }
  }
}

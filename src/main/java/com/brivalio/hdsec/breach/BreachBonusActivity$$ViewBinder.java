/*
 * ButterKnife view binder for BreachBonusActivity: bind looks up the pager and the tab layout by
 * id, casts them into the activity's fields, and returns an unbinder that later nulls those fields
 * once.
 */
package com.brivalio.hdsec.breach;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.tabs.TabLayout;

public class BreachBonusActivity$$ViewBinder<T extends BreachBonusActivity>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, final T activity, Object source)
  {
    ActivityUnbinder unbinder = createUnbinder(activity);
    // findRequiredView throws if the layout lacks the id, so the layout must be set before
    // binding.
    activity.mViewPager = ((ViewPager)finder.castView(finder.findRequiredView(source, 2131297463, "field 'mViewPager'"), 2131297463, "field 'mViewPager'"));
    activity.tabLayout = ((TabLayout)finder.castView(finder.findRequiredView(source, 2131297995, "field 'tabLayout'"), 2131297995, "field 'tabLayout'"));
    return unbinder;
  }
  
  protected ActivityUnbinder<T> createUnbinder(T activity)
  {
    return new ActivityUnbinder(activity);
  }
  
  protected static class ActivityUnbinder<T extends BreachBonusActivity>
    implements Unbinder
  {
    private T target;
    
    protected ActivityUnbinder(T target)
    {
      this.target = target;
    }
    
    /**
     * Must null every field that bind assigned, so the activity holds no views after unbind.
     */
    protected void clearFields(T activity)
    {
      activity.mViewPager = null;
      activity.tabLayout = null;
    }
    
    @Override
    public final void unbind()
    {
      // A second unbind call fails here because the first one cleared target.
      if (this.target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      clearFields(this.target);
      this.target = null;
    }
  }
}
